/*
 * Passes each click that ButterKnife's debouncing base lets through to
 * FreeBackgroundFragment.onClick; the cancel listener calls the same method, so only the view
 * differs.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FreeBgApplyClickListener extends DebouncingOnClickListener {
    final FreeBackgroundFragment fragment;

    FreeBgApplyClickListener(FreeBackgroundFragment_ViewBinding freeBackgroundFragment_ViewBinding, FreeBackgroundFragment freeBackgroundFragment) {
        this.fragment = freeBackgroundFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClick(view);
    }
}
