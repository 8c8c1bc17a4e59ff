/*
 * Loads a bitmap in two steps. run decodes the file at path, bounded by width and height, on the
 * calling thread. ShowBitmapRunnable then puts the result into the views on the activity's UI
 * thread, reading them from the outer object.
 */
package com.jalralin.collagemaker.config;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalralin.baseutils.fileutils.PathUtils;

/**
 * Decodes a picture bounded by width and height off the main thread, then shows it in the target
 * view and, when given, the second view.
 */
class ImageLoadRunnable implements Runnable {
    final String path;
    final int width;
    final int height;
    final Activity activity;
    final ImageView targetView;
    final ImageView imageView;

    ImageLoadRunnable(String path, int width, int height, Activity activity, ImageView targetView, ImageView imageView) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.activity = activity;
        this.targetView = targetView;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        final Bitmap bitmap = CollageUtils.decodeSampledBitmap(this.activity, this.width, this.height, PathUtils.toUri(this.path));
        // A failed decode leaves both views unchanged.
        if (bitmap == null) {
            return;
        }
        // ImageView may only be changed on the UI thread, hence the hop.
        this.activity.runOnUiThread(new ShowBitmapRunnable(this, bitmap));
    }

    static class ShowBitmapRunnable implements Runnable {
        final ImageLoadRunnable owner;
        final Bitmap bitmap;

        ShowBitmapRunnable(ImageLoadRunnable owner, Bitmap bitmap) {
            this.owner = owner;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            this.owner.targetView.setImageBitmap(this.bitmap);
            // The second view is optional; when it is null only the target shows the picture.
            if (this.owner.imageView != null) {
                this.owner.imageView.setImageBitmap(this.bitmap);
            }
        }
    }
}
