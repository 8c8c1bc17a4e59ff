package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

/**
 * Forwards a join-pro click to the fragment's shared onClick.
 */
class JoinProClickListener extends butterknife.a.b_2 {
    final UnLockStickerFragment fragment;

    JoinProClickListener(UnLockStickerFragment_ViewBinding binding, UnLockStickerFragment unLockStickerFragment) {
        this.fragment = unLockStickerFragment;
    }

    @Override
    public void a(View view) {
        this.fragment.onClick(view);
    }
}
