package com.jalralin.collagemaker.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;

import jp.co.cyberagent.android.gpuimage.o;
import jp.co.cyberagent.android.gpuimage.w;
import jp.co.cyberagent.android.gpuimage.x;

/**
 * Applies a GPU filter to a bitmap by rendering offscreen. setBitmap must run before setFilter and
 * getResult.
 */
public class ImageFilterApplyer {
    private Context context;
    private jp.co.cyberagent.android.gpuimage.d_2 gpuFilter;
    private Bitmap lastBitmap;
    private jp.co.cyberagent.android.gpuimage.o renderer;
    private w offscreenRenderer;

    public ImageFilterApplyer(Context context) {
        this.context = context;
        this.gpuFilter = new jp.co.cyberagent.android.gpuimage.d_2();
        this.renderer = new jp.co.cyberagent.android.gpuimage.o(this.gpuFilter);
        // The renderer is configured once here, so every later bitmap shares this orientation and
        // CENTER_CROP scaling.
        this.renderer.a(x.NORMAL, false, true);
        this.renderer.a(jp.co.cyberagent.android.gpuimage.b_2.a_2.CENTER_CROP);
    }

    public void setBitmap(Bitmap bitmap) {
        boolean createParam = true;
        if (offscreenRenderer != null) {
            // reuse the offscreen buffer only when the size is unchanged
            createParam = !(lastBitmap != null
                    && lastBitmap.getWidth() == bitmap.getWidth()
                    && lastBitmap.getHeight() == bitmap.getHeight());

            if (createParam) {
                // The old offscreen buffer is released before being dropped, so its GL resources
                // are not leaked.
                offscreenRenderer.a();
                offscreenRenderer = null;
            }
        }
        if (createParam) {
            // The buffer is sized to the bitmap, so the output always matches the input
            // dimensions.
            offscreenRenderer = new w(EGL10.EGL_NO_CONTEXT, bitmap.getWidth(), bitmap.getHeight());
            offscreenRenderer.a(renderer);
            // The bitmap is only uploaded when the buffer was recreated. A same-size bitmap keeps
            // the previous upload.
            renderer.a(bitmap, false);
        }
        lastBitmap = bitmap;
    }

    public void release() {
        // Each resource is nulled after release, so a second call does nothing. Any other method
        // used after this will fail on the null fields.
        if (gpuFilter != null) {
            gpuFilter.a();
            gpuFilter = null;
        }
        if (renderer != null) {
            renderer.a();
            renderer = null;
        }
        if (offscreenRenderer != null) {
            offscreenRenderer.a();
            offscreenRenderer = null;
        }
    }

    public Bitmap getResult() {
        // Any failure, including a null buffer because setBitmap was never called, is logged and
        // turns into a null result.
        try {
            return offscreenRenderer.b();
        } catch (Throwable e) {
            Log.e("ImageFilterApplyer", android.support.design.a.b_2.a(e));
            return null;
        }
    }


    public void setFilter(jp.co.cyberagent.android.gpuimage.a.c_2 property) {
        this.gpuFilter.a(context, property);
        // This reads lastBitmap, so setBitmap must have been called first. Otherwise it throws.
        this.gpuFilter.a(lastBitmap.getWidth(), lastBitmap.getHeight());
    }
}
