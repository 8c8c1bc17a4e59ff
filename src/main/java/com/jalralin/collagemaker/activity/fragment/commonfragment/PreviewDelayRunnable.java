/*
 * Runnable that ImagePreviewFragment posts when its image file is missing; when run, it removes
 * the fragment with the same 300 ms reveal at the stored reveal point.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.support.v7.app.AppCompatActivity;

import com.jalralin.baseutils.fileutils.AnimationUtils2;

class PreviewDelayRunnable implements Runnable {
    final ImagePreviewFragment fragment;

    PreviewDelayRunnable(ImagePreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AnimationUtils2.revealRemoveFragmentTimed((AppCompatActivity) fragment.getActivity(),
                ImagePreviewFragment.class, fragment.centerX, fragment.bottomBarHeight, 300L);
    }
}
