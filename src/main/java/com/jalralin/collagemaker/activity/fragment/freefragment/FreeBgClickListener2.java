package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * A second debounced forwarder to FreeBackgroundFragment.onClick, for another bound view.
 */
class FreeBgClickListener2 extends DebouncingOnClickListener {
    final FreeBackgroundFragment fragment;

    FreeBgClickListener2(FreeBackgroundFragment_ViewBinding freeBackgroundFragment_ViewBinding, FreeBackgroundFragment freeBackgroundFragment) {
        this.fragment = freeBackgroundFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClick(view);
    }
}
