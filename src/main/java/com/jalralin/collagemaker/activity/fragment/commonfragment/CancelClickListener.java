package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

/**
 * Forwards a cancel click to the fragment's shared onClick.
 */
class CancelClickListener extends butterknife.a.b_2 {
    final UnLockStickerFragment fragment;

    CancelClickListener(UnLockStickerFragment_ViewBinding binding, UnLockStickerFragment unLockStickerFragment) {
        this.fragment = unLockStickerFragment;
    }

    @Override
    public void a(View view) {
        this.fragment.onClick(view);
    }
}
