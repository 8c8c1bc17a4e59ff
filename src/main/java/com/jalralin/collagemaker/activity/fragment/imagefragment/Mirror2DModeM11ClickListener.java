/*
 * Routes clicks on this 2D mirror mode button to Mirror2DFragment.onClickView; the ButterKnife
 * debouncing base drops rapid repeat clicks before doClick runs.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class Mirror2DModeM11ClickListener extends DebouncingOnClickListener {
    final Mirror2DFragment fragment;

    Mirror2DModeM11ClickListener(Mirror2DFragment_ViewBinding binding, Mirror2DFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClickView(view);
    }
}
