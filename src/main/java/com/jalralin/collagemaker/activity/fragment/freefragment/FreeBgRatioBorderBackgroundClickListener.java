/*
 * Passes each debounced click to FreeBgRatioBorderFragment.onClickView, the handler shared with
 * the border and ratio listeners, so the passed view is all that differs between the three.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FreeBgRatioBorderBackgroundClickListener extends DebouncingOnClickListener {
    final FreeBgRatioBorderFragment fragment;

    FreeBgRatioBorderBackgroundClickListener(FreeBgRatioBorderFragment_ViewBinding freeBgRatioBorderFragment_ViewBinding, FreeBgRatioBorderFragment freeBgRatioBorderFragment) {
        this.fragment = freeBgRatioBorderFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClickView(view);
    }
}
