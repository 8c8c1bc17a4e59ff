/*
 * Hides an ImageFilterFragment's filter tip view when run.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

class ImageFilterHideRunnable implements Runnable {
    final ImageFilterFragment fragment;

    ImageFilterHideRunnable(ImageFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The hide is skipped if the tip view or activity is null or the activity is finishing, so
        // a late run touches no torn-down view.
        if (fragment.filterTipView != null && fragment.activity != null && !fragment.activity.isFinishing()) {
            fragment.filterTipView.setVisibility(View.GONE);
        }
    }
}
