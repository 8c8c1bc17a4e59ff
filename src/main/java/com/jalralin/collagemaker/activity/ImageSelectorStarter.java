/*
 * A runnable that re-enables the activity's selector controller and only then starts the selector,
 * in that order.
 */
package com.jalralin.collagemaker.activity;

class ImageSelectorStarter implements Runnable {
    final ImageSelectorActivity activity;

    ImageSelectorStarter(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mSelectorController.setEnabled(true);
        activity.startSelector();
    }
}
