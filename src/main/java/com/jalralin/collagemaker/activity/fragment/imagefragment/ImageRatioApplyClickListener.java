/*
 * Debounced click handler that calls the ratio fragment's onClickBtnApply with the clicked view;
 * only the fragment is kept, and the binding argument is ignored.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImageRatioApplyClickListener extends DebouncingOnClickListener {
    final ImageRatioFragment fragment;

    ImageRatioApplyClickListener(ImageRatioFragment_ViewBinding binding, ImageRatioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClickBtnApply(view);
    }
}
