/*
 * Renders a bitmap through a GPUImage adjust filter into an offscreen PixelBuffer and reads the
 * result back. Callers set a bitmap, then a FilterProperty, then read getResult. setFilter needs a
 * bitmap to have been set, and the pixel buffer is rebuilt only when the bitmap size changes.
 */
package com.jalralin.collagemaker.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

public class ImageFilterApplyer {
    private Context context;
    private jp.co.cyberagent.android.gpuimage.GPUImageAdjustFilter gpuFilter;
    private Bitmap lastBitmap;
    private GPUImageRenderer renderer;
    private PixelBuffer offscreenRenderer;

    public ImageFilterApplyer(Context context) {
        this.context = context;
        this.gpuFilter = new jp.co.cyberagent.android.gpuimage.GPUImageAdjustFilter();
        this.renderer = new GPUImageRenderer(this.gpuFilter);
        this.renderer.setRotation(Rotation.NORMAL, false, true);
        this.renderer.setScaleType(GPUImage.ScaleType.CENTER_CROP);
    }

    public void setBitmap(Bitmap bitmap) {
        boolean createParam = true;
        if (offscreenRenderer != null) {
            // reuse the offscreen buffer only when the size is unchanged
            createParam = !(lastBitmap != null
                    && lastBitmap.getWidth() == bitmap.getWidth()
                    && lastBitmap.getHeight() == bitmap.getHeight());

            // For example, 1000x800 followed by another 1000x800 keeps the buffer, while 1000x800
            // followed by 800x1000 destroys it and builds a new one.
            if (createParam) {
                offscreenRenderer.destroy();
                offscreenRenderer = null;
            }
        }
        if (createParam) {
            offscreenRenderer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
            offscreenRenderer.setRenderer(renderer);
        }
        // The image is handed to the renderer on every call, even when the buffer is reused.
        renderer.setImageBitmap(bitmap, false);
        lastBitmap = bitmap;
    }

    /**
     * Each field is nulled after it is destroyed, so a second release does nothing; after release
     * the object cannot filter again.
     */
    public void release() {
        if (gpuFilter != null) {
            gpuFilter.destroy();
            gpuFilter = null;
        }
        if (renderer != null) {
            renderer.deleteImage();
            renderer = null;
        }
        if (offscreenRenderer != null) {
            offscreenRenderer.destroy();
            offscreenRenderer = null;
        }
    }

    /**
     * Any Throwable, including a null buffer when no bitmap was ever set, is logged and turned
     * into a null result.
     */
    public Bitmap getResult() {
        try {
            return offscreenRenderer.getBitmap();
        } catch (Throwable e) {
            Log.e("ImageFilterApplyer", android.support.design.a.b_2.getStackTraceString(e));
            return null;
        }
    }


    public void setFilter(FilterProperty property) {
        this.gpuFilter.setProperty(context, property);
        // Keeps the filter's output size equal to the current bitmap's size after the property
        // changes.
        this.gpuFilter.onOutputSizeChanged(lastBitmap.getWidth(), lastBitmap.getHeight());
    }
}
