/*
 * Receives changes from the rotate-scale bar. It sets the fragment's rotating flag on the first
 * change and passes the reported scale value to the presenter's rotateImage; this class never
 * resets the flag.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import com.jalralin.collagemaker.activity.widget.RotateScaleBar;

class RotateScaleListener implements RotateScaleBar.OnRotateScaleListener {
    final ImageRotateFragment fragment;

    RotateScaleListener(ImageRotateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRotateScale(float scale, float angle) {
        if (!this.fragment.rotating) {
            this.fragment.rotating = true;
        }
        this.fragment.presenter.rotateImage(scale);
    }
}
