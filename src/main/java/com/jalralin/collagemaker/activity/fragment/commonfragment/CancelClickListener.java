/*
 * Click listener for the unlock prompt's cancel view; it keeps the fragment and forwards each
 * debounced click to the fragment's shared onClick.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
    final UnLockStickerFragment fragment;

    CancelClickListener(UnLockStickerFragment_ViewBinding binding, UnLockStickerFragment unLockStickerFragment) {
        this.fragment = unLockStickerFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClick(view);
    }
}
