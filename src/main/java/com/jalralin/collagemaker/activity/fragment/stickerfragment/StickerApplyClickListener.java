/*
 * Debounced click listener that forwards taps on the apply button to
 * StickerFragment.onClickBtnApply; the binding argument is not stored.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class StickerApplyClickListener extends DebouncingOnClickListener {
    final StickerFragment fragment;

    StickerApplyClickListener(StickerFragment_ViewBinding stickerFragment_ViewBinding, StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onClickBtnApply(view);
    }
}
