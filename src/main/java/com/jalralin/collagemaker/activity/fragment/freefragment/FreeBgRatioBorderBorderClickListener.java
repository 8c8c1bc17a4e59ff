/*
 * Passes each debounced click to FreeBgRatioBorderFragment.onClickView, shared with the background
 * and ratio listeners, so only the tapped view tells them apart.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FreeBgRatioBorderBorderClickListener extends DebouncingOnClickListener {
    final FreeBgRatioBorderFragment fragment;

    FreeBgRatioBorderBorderClickListener(FreeBgRatioBorderFragment_ViewBinding freeBgRatioBorderFragment_ViewBinding, FreeBgRatioBorderFragment freeBgRatioBorderFragment) {
        this.fragment = freeBgRatioBorderFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClickView(view);
    }
}
