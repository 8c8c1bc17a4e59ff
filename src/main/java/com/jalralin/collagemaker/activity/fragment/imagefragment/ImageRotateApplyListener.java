/*
 * Forwards debounced clicks to ImageRotateFragment.onClickBtnApply with the clicked view. Clicks
 * that come before the last accepted one's posted re-enable has run are dropped.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImageRotateApplyListener extends DebouncingOnClickListener {
    final ImageRotateFragment fragment;

    ImageRotateApplyListener(ImageRotateFragment_ViewBinding binding, ImageRotateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClickBtnApply(view);
    }
}
