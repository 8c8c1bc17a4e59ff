/*
 * Passes each debounced click to FreeRatioFragment.onClickBtnApply, which keeps the chosen ratio
 * and starts the fragment's removal animation.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FreeRatioApplyClickListener extends DebouncingOnClickListener {
    final FreeRatioFragment fragment;

    FreeRatioApplyClickListener(FreeRatioFragment_ViewBinding freeRatioFragment_ViewBinding, FreeRatioFragment freeRatioFragment) {
        this.fragment = freeRatioFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClickBtnApply(view);
    }
}
