/*
 * Runnable that calls refresh() on the given rotate fragment's mRotateScaleBar whenever it is run.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

class RotateBarUpdater implements Runnable {
    final ImageRotateFragment fragment;

    RotateBarUpdater(ImageRotateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.mRotateScaleBar.refresh();
    }
}
