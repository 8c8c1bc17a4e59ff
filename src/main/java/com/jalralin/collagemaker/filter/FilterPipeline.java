/*
 * Holds one Bitmap that serves as either the source or the filtered image. When native mode is on,
 * pixel copies of each are kept in native memory and written back into that same Bitmap on
 * request. Call order matters: setNativeEnabled before setSourceBitmap, and setSourceBitmap before
 * setFilteredBitmap, because the filtered size is checked against the recorded input size. Every
 * access to a native pointer locks on the class object, so all instances share one lock.
 */
package com.jalralin.collagemaker.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.config.CollageUtils;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class FilterPipeline {
    private Bitmap bitmap; // point to source or filtered
    /**
     * -1 means no native copy exists; each release resets the pointer to -1, so the same data is
     * never released twice.
     */
    private long nativePtr = -1L;
    private long filteredPtr = -1L;

    private android.graphics.Point inputSize;
    private android.graphics.Point outputSize;

    private boolean useNative = false;

    private void releaseNativeData() {
        synchronized (FilterPipeline.class) {
            if (nativePtr != -1) {
                GPUImageNativeLibrary.releaseBitmapData(nativePtr);
                nativePtr = -1;
            }
            if (filteredPtr != -1) {
                GPUImageNativeLibrary.releaseBitmapData(filteredPtr);
                filteredPtr = -1;
            }
        }
    }

    /**
     * The filtered copy overwrites the Bitmap's pixels in place, so a reference returned earlier
     * by getSourceBitmap now shows filtered pixels too, and the reverse holds as well.
     */
    public Bitmap getFilteredBitmap() {
        if (useNative) {
            synchronized (FilterPipeline.class) {
                if (filteredPtr != -1 && bitmap != null) {
                    // Both copies match the current byte count, because setFilteredBitmap rejects
                    // any size that differs from the input.
                    GPUImageNativeLibrary.replaceBitmapData(bitmap, filteredPtr, bitmap.getByteCount());
                }
            }
        }
        return bitmap;
    }

    public void setNativeEnabled(boolean isNativeFitler) {
        this.useNative = isNativeFitler;
    }

    public Bitmap getSourceBitmap() {
        if (useNative) {
            synchronized (FilterPipeline.class) {
                if (nativePtr != -1 && bitmap != null) {
                    GPUImageNativeLibrary.replaceBitmapData(bitmap, nativePtr, bitmap.getByteCount());
                }
            }
        }
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    /**
     * Reports only the source copy; a filtered copy is not considered.
     */
    public boolean hasNativeData() {
        return nativePtr != -1L;
    }

    public boolean isRecycled() {
        return bitmap == null || bitmap.isRecycled();
    }

    public void recycle() {
        LogUtils.log("NativeBitmap", "recycle : " + bitmap);
        releaseNativeData();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * The previous bitmap is recycled unless it is the same object, so callers must not keep using
     * a bitmap they replaced.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        if (this.bitmap != bitmap) {
            CollageUtils.recycleBitmap(this.bitmap);
        }
        if (useNative) {
            // A bitmap that is not ARGB_8888 is redrawn into a new ARGB_8888 bitmap and the
            // original is recycled, so the caller's own bitmap is unusable after this call.
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                new Canvas(newBitmap)
                        .drawBitmap(bitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                bitmap.recycle();
                bitmap = newBitmap;
            }

            // Recorded so setFilteredBitmap can check that the filtered output has the same
            // dimensions.
            inputSize = new android.graphics.Point(bitmap.getWidth(), bitmap.getHeight());
            synchronized (FilterPipeline.class) {
                // Frees the old native copy before replacing it; overwriting the pointer without
                // this would leak that memory.
                if (nativePtr != -1L) {
                    GPUImageNativeLibrary.releaseBitmapData(nativePtr);
                }
                nativePtr = GPUImageNativeLibrary.copyBitmapData(bitmap, bitmap.getByteCount());
            }
        }
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap(boolean isSource) {
        if (isSource) {
            return getSourceBitmap();
        } else {
            return getFilteredBitmap();
        }
    }

    public void setFilteredBitmap(Bitmap bitmap) {
        if (this.bitmap != bitmap) {
            CollageUtils.recycleBitmap(this.bitmap);
        }

        this.bitmap = bitmap;
        if (useNative) {

            this.outputSize = new android.graphics.Point(bitmap.getWidth(), bitmap.getHeight());
            // For example, a 800x600 input with an 800x599 result throws. It also throws when no
            // source was set while native mode was on, because inputSize is then null.
            if (inputSize == null || inputSize.x != outputSize.x || inputSize.y != outputSize.y) {
                throw new IllegalStateException("mFilteredSize is not right");
            }

            synchronized (FilterPipeline.class) {
                if (filteredPtr != -1L) {
                    GPUImageNativeLibrary.releaseBitmapData(filteredPtr);
                }
                // Keeps the filtered pixels apart from the source copy, so getFilteredBitmap and
                // getSourceBitmap can switch the shared Bitmap between them.
                filteredPtr = GPUImageNativeLibrary.copyBitmapData(bitmap, bitmap.getByteCount());
            }
        }
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

}
