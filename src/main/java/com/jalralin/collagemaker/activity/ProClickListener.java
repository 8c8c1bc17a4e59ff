/*
 * Forwards clicks on the pro button to MainActivity.onViewClicked; the debouncing base class
 * ignores clicks arriving in quick succession.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ProClickListener extends DebouncingOnClickListener {
    final MainActivity activity;

    ProClickListener(MainActivity_ViewBinding binding, MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void doClick(View p0) {
        activity.onViewClicked(p0);
    }
}
