/*
 * Click listener set on the join-pro view of the unlock prompt; it holds the fragment and passes
 * each debounced click on to the fragment's shared onClick.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class JoinProClickListener extends DebouncingOnClickListener {
    final UnLockStickerFragment fragment;

    JoinProClickListener(UnLockStickerFragment_ViewBinding binding, UnLockStickerFragment unLockStickerFragment) {
        this.fragment = unLockStickerFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClick(view);
    }
}
