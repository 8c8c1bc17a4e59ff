/*
 * Routes each debounced click to ImageRotateFragment.onBtnClick, passing the clicked view. Clicks
 * that come before the previous click's re-enable has run are dropped.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImageRotateRightClickListener extends DebouncingOnClickListener {
    final ImageRotateFragment fragment;

    ImageRotateRightClickListener(ImageRotateFragment_ViewBinding binding, ImageRotateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onBtnClick(view);
    }
}
