package com.jalralin.collagemaker.filter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.config.CollageUtils;

import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;

/**
 * The filter of one image: the index of the chosen filter and the property the GPU renders.
 */
public class ISGPUFilter implements Parcelable, Cloneable {
    public static final Parcelable.Creator<ISGPUFilter> CREATOR = new GpuFilterCreator();

    /**
     * The filter type, as returned by getFilterType.
     */
    byte flags;
    FilterProperty filterProperty = new FilterProperty();

    public byte getFilterType() {
        return this.flags;
    }

    public void setFilterType(byte type) {
        this.flags = type;
    }

    public FilterProperty getFilterProperty() {
        return this.filterProperty;
    }

    public void setFilterProperty(FilterProperty property) {
        // Keeps the given object itself, not a copy.
        this.filterProperty = property;
    }

    public boolean isDefaultFilter() {
        // No property at all counts as the default filter.
        return this.filterProperty == null || this.filterProperty.isDefault();
    }

    public Bitmap apply(Bitmap bitmap) {
        // Never recycles the source.
        return filterBitmap(bitmap, false);
    }

    /**
     * Renders the property on the bitmap offscreen. A default filter, or a render that gives no
     * result, hands back the bitmap unchanged.
     */
    public Bitmap filterBitmap(Bitmap bitmap, boolean recycleSource) {
        if (!CollageUtils.isBitmapValid(bitmap) || isDefaultFilter()) {
            return bitmap;
        }
        Bitmap result = null;
        // Built on the application context, so no screen is held by the render.
        ImageFilterApplyer applyer = new ImageFilterApplyer(CollageMakerApplication.getAppContext());
        try {
            applyer.setBitmap(bitmap);
            applyer.setFilter(this.filterProperty);
            result = applyer.getResult();
            applyer.release();
        } catch (Throwable e) {
            // Without a GL context (no EGL display) the render fails and the bitmap stays as it is.
            Log.e("ISGPUFilter", "filterBitmap failed: " + e);
        }
        if (result == null) {
            return bitmap;
        }
        // The source is recycled only on request, and only when a new bitmap came back.
        if (recycleSource && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ISGPUFilter filter = (ISGPUFilter) super.clone();
        if (this.filterProperty != null) {
            // A deep copy, so the clone's adjustments change independently. A null property stays
            // null.
            filter.filterProperty = (FilterProperty) this.filterProperty.clone();
        }
        return filter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type byte comes first, then the property. The reading side must keep this order.
        dest.writeByte(this.flags);
        dest.writeSerializable(this.filterProperty);
    }

    @Override
    public String toString() {
        return "ISGPUFilter{type=" + this.flags + ", property=" + this.filterProperty + "}";
    }
}
