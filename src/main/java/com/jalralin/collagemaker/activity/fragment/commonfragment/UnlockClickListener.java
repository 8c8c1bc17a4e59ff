/*
 * Forwards clicks to the fragment's onClick through ButterKnife's DebouncingOnClickListener, which
 * ignores a click that follows another too quickly and calls doClick for the rest.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UnlockClickListener extends DebouncingOnClickListener {

    final UnLockStickerFragment mFragment;

    UnlockClickListener(UnLockStickerFragment_ViewBinding unLockStickerFragment_viewBinding, UnLockStickerFragment fragment) {
        super();
        mFragment = fragment;
    }

    @Override
    public void doClick(View view) {
        mFragment.onClick(view);
    }

}
