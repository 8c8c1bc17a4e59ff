/*
 * Hides the filter fragment's tip view, but only while the view exists and the activity is present
 * and not finishing, so a late run after teardown does nothing.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;

class FreeFilterHideRunnable implements Runnable {
    final FreeFilterFragment fragment;

    FreeFilterHideRunnable(FreeFilterFragment freeFilterFragment) {
        this.fragment = freeFilterFragment;
    }

    @Override
    public void run() {
        if (this.fragment.tipView != null && this.fragment.activity != null && !this.fragment.activity.isFinishing()) {
            this.fragment.tipView.setVisibility(View.GONE);
        }
    }
}
