package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Second debounced forwarder to FreeBgRatioBorderFragment.onClickView.
 */
class FreeBgRatioBorderClickListener2 extends DebouncingOnClickListener {
    final FreeBgRatioBorderFragment fragment;

    FreeBgRatioBorderClickListener2(FreeBgRatioBorderFragment_ViewBinding freeBgRatioBorderFragment_ViewBinding, FreeBgRatioBorderFragment freeBgRatioBorderFragment) {
        this.fragment = freeBgRatioBorderFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClickView(view);
    }
}
