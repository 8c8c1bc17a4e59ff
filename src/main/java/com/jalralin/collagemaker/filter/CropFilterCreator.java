/*
 * Rebuilds an ISCropFilter from a Parcel. It reads five floats in a fixed order (x, y, width,
 * height, ratio) and then a nine-value matrix, so the reads must follow the same order the values
 * were written in.
 */
package com.jalralin.collagemaker.filter;

import android.os.Parcel;
import android.os.Parcelable;

final class CropFilterCreator implements Parcelable.Creator {

    @Override
    public ISCropFilter createFromParcel(Parcel source) {
        ISCropFilter cropFilter = new ISCropFilter();
        cropFilter.cropX = source.readFloat();
        cropFilter.cropY = source.readFloat();
        cropFilter.cropWidth = source.readFloat();
        cropFilter.cropHeight = source.readFloat();
        cropFilter.cropRatio = source.readFloat();
        // Nine values fill a 3x3 Matrix, and readFloatArray needs the parcel to hold an array of
        // exactly this length.
        float[] matrixValues = new float[9];
        source.readFloatArray(matrixValues);
        cropFilter.cropMatrix.setValues(matrixValues);
        return cropFilter;
    }

    @Override
    public ISCropFilter[] newArray(int size) {
        return new ISCropFilter[size];
    }
}
