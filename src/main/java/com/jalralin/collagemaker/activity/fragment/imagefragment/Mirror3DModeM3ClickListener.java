/*
 * Forwards each debounced click to Mirror3DFragment.onClickView with the clicked view. A repeat
 * click that comes before the posted re-enable has run is ignored.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class Mirror3DModeM3ClickListener extends DebouncingOnClickListener {
    final Mirror3DFragment fragment;

    Mirror3DModeM3ClickListener(Mirror3DFragment_ViewBinding binding, Mirror3DFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClickView(view);
    }
}
