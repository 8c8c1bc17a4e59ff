/*
 * Passes each debounced click to FreeBackgroundFragment.onClick, the same method the apply
 * listener uses, so the tapped view is all that tells them apart.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FreeBgCancelClickListener extends DebouncingOnClickListener {
    final FreeBackgroundFragment fragment;

    FreeBgCancelClickListener(FreeBackgroundFragment_ViewBinding freeBackgroundFragment_ViewBinding, FreeBackgroundFragment freeBackgroundFragment) {
        this.fragment = freeBackgroundFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClick(view);
    }
}
