/*
 * Passes each debounced click to FreeFilterFragment.onClickBtnApply, so the apply handler is
 * reached only through ButterKnife's repeat-click filter.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FreeFilterApplyClickListener extends DebouncingOnClickListener {
    final FreeFilterFragment fragment;

    FreeFilterApplyClickListener(FreeFilterFragment_ViewBinding freeFilterFragment_ViewBinding, FreeFilterFragment freeFilterFragment) {
        this.fragment = freeFilterFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClickBtnApply(view);
    }
}
