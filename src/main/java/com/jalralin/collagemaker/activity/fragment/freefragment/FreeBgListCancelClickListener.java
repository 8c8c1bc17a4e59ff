/*
 * Passes each debounced click to FreeBgListFragment.onClick, shared with the apply listener, so
 * the tapped view is all that tells them apart.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FreeBgListCancelClickListener extends DebouncingOnClickListener {
    final FreeBgListFragment fragment;

    FreeBgListCancelClickListener(FreeBgListFragment_ViewBinding freeBgListFragment_ViewBinding, FreeBgListFragment freeBgListFragment) {
        this.fragment = freeBgListFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClick(view);
    }
}
