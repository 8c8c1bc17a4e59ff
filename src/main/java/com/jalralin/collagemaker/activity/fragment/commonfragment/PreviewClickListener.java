/*
 * Click listener for the preview photo that removes ImagePreviewFragment with a 300 ms reveal at
 * the fragment's centerX and bottomBarHeight, calling the animation directly rather than through
 * finishPreview.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalralin.baseutils.fileutils.AnimationUtils2;

class PreviewClickListener implements View.OnClickListener {
    final ImagePreviewFragment fragment;

    PreviewClickListener(ImagePreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AnimationUtils2.revealRemoveFragmentTimed((AppCompatActivity) fragment.getActivity(),
                ImagePreviewFragment.class, fragment.centerX, fragment.bottomBarHeight, 300L);
    }
}
