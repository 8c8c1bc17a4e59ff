/*
 * Loads the crop activity's bitmap, then posts either OpenImageFailedTask or ImageLoadedTask to
 * its mHandler.
 */
package com.jalralin.collagemaker.activity;

class ImageLoadTask implements Runnable {

    final ImageCropActivity activity;

    ImageLoadTask(ImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // mDestroyed is checked before loading and again afterwards, so a screen destroyed before
        // or during the load gets no callback.
        if (!activity.mDestroyed && activity.loadBitmapFailed()) {
            activity.mHandler.post(new OpenImageFailedTask(this));
            return;
        }
        if (!activity.mDestroyed) {
            activity.mHandler.post(new ImageLoadedTask(this));
        }
    }
}
