/*
 * Holds one image's crop as fractions plus a matrix, copies itself deeply through clone, is
 * written to a Parcel, and applies itself to a bitmap in crop. crop first runs the matrix over the
 * whole bitmap, then cuts the fractional rectangle from that result, so the fractions refer to the
 * transformed image's size. The defaults (0, 0, 1, 1, ratio 1, identity matrix) mean no change.
 */
package com.jalralin.collagemaker.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalralin.collagemaker.config.CollageUtils;

/**
 * The crop of one image: the kept rectangle as fractions (0..1) of the rotated source, the aspect
 * ratio of that rectangle, and the matrix (the EXIF rotation) applied to the source first.
 */
public class ISCropFilter implements Parcelable, Cloneable {
    public static final Parcelable.Creator<ISCropFilter> CREATOR = new CropFilterCreator();

    float cropX = 0.0f;
    float cropY = 0.0f;
    float cropWidth = 1.0f;
    float cropHeight = 1.0f;
    float cropRatio = 1.0f;
    Matrix cropMatrix = new Matrix();

    public float getCropRatio() {
        return this.cropRatio;
    }

    public float getWidthRatio() {
        return this.cropWidth;
    }

    public float getHeightRatio() {
        return this.cropHeight;
    }

    /**
     * Any inset edge counts: x=0.1 with width 0.9 is cropped even though it reaches the right
     * edge; the ratio is not looked at.
     */
    public boolean isCropped() {
        return this.cropX > 0.0f || this.cropY > 0.0f || this.cropWidth < 1.0f || this.cropHeight < 1.0f;
    }

    public boolean isMatrixApplied() {
        return !this.cropMatrix.isIdentity();
    }

    public Matrix getMatrix() {
        return this.cropMatrix;
    }

    /**
     * Copies the values into the held matrix rather than keeping the caller's object, so later
     * changes to the argument do not reach this filter.
     */
    public void setMatrix(Matrix matrix) {
        this.cropMatrix.set(matrix);
    }

    /**
     * No range check is made here; x and y are expected inside 0..1, and crop clamps only the
     * width and height, not the origin.
     */
    public void setCropRegion(float x, float y, float width, float height, float ratio) {
        this.cropX = x;
        this.cropY = y;
        this.cropWidth = width;
        this.cropHeight = height;
        this.cropRatio = ratio;
    }

    /**
     * Rotates the bitmap by the matrix, then cuts out the crop rectangle. The source is recycled
     * when a new bitmap replaces it.
     */
    public Bitmap crop(Bitmap bitmap) {
        // An invalid bitmap is handed back as it is, without being recycled.
        if (!CollageUtils.isBitmapValid(bitmap)) {
            return bitmap;
        }
        Bitmap result = bitmap;
        if (isMatrixApplied()) {
            // The true flag filters the transformed pixels; the output size follows the matrix, so
            // a 90-degree turn of 400x300 gives 300x400.
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), this.cropMatrix, true);
        }
        if (isCropped()) {
            int x = Math.round(this.cropX * result.getWidth());
            int y = Math.round(this.cropY * result.getHeight());
            // Example: a 1000x800 result with x=0.1, y=0.25, width=0.5 and height=0.5 gives origin
            // 100,200 and size 500x400; the min keeps the rectangle inside the bitmap when
            // rounding would push it past, and the max keeps at least one pixel.
            int width = Math.max(1, Math.min(Math.round(this.cropWidth * result.getWidth()), result.getWidth() - x));
            int height = Math.max(1, Math.min(Math.round(this.cropHeight * result.getHeight()), result.getHeight() - y));
            Bitmap cropped = Bitmap.createBitmap(result, x, y, width, height);
            // Only the transformed intermediate is recycled here; it is skipped when it is the
            // source, which is recycled below, or when createBitmap returned that same object for
            // a full-size region.
            if (result != bitmap && result != cropped) {
                result.recycle();
            }
            result = cropped;
        }
        // The source is recycled whenever a different bitmap is returned, so callers must not use
        // the bitmap they passed in unless it is the one that comes back.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ISCropFilter filter = (ISCropFilter) super.clone();
        // super.clone copies the floats but shares the Matrix reference; a new Matrix keeps
        // setMatrix on the copy from changing the original.
        filter.cropMatrix = new Matrix(this.cropMatrix);
        return filter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, five floats followed by the nine matrix values, must match the order in
        // which the values are read back when unparcelled.
        dest.writeFloat(this.cropX);
        dest.writeFloat(this.cropY);
        dest.writeFloat(this.cropWidth);
        dest.writeFloat(this.cropHeight);
        dest.writeFloat(this.cropRatio);
        // Matrix.getValues fills all nine entries of the 3x3 matrix, row by row.
        float[] values = new float[9];
        this.cropMatrix.getValues(values);
        dest.writeFloatArray(values);
    }

    @Override
    public String toString() {
        return "ISCropFilter{x=" + this.cropX + ", y=" + this.cropY + ", width=" + this.cropWidth
                + ", height=" + this.cropHeight + ", ratio=" + this.cropRatio + "}";
    }
}
