package com.jalralin.collagemaker.filter;

import android.os.Parcel;
import android.os.Parcelable;

final class GpuFilterCreator implements Parcelable.Creator {

    @Override
    public ISGPUFilter createFromParcel(Parcel source) {
        ISGPUFilter gpuFilter = new ISGPUFilter();
        // Flags are restored before the filter property, matching the write order. Only the low
        // byte survives the parcel.
        gpuFilter.flags = source.readByte();
        // The property travels as a Serializable, so its class must stay serializable and
        // compatible across writes and reads.
        gpuFilter.filterProperty = (jp.co.cyberagent.android.gpuimage.filter.FilterProperty) source.readSerializable();
        return gpuFilter;
    }

    @Override
    public ISGPUFilter[] newArray(int size) {
        return new ISGPUFilter[size];
    }
}
