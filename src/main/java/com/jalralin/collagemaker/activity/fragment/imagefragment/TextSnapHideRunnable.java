/*
 * Hides a TextSnapPanel's snap tip view when run.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

class TextSnapHideRunnable implements Runnable {
    final TextSnapPanel panel;

    TextSnapHideRunnable(TextSnapPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // Nothing happens if the tip view or activity is null or the activity is finishing, so a
        // late run leaves torn-down views alone.
        if (panel.snapTipView != null && panel.activity != null && !panel.activity.isFinishing()) {
            panel.snapTipView.setVisibility(View.GONE);
        }
    }
}
