package com.jalralin.collagemaker.activity;

import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.jalralin.baseutils.fileutils.DimensionUtils;

/**
 * The free-style twin of CollageMenuAnimTask: the floating item menu slides in once, the first
 * time it overflows the screen, and later openings scroll it back to its start edge.
 */
class FreeMenuRunnable implements Runnable {

    final ImageFreeActivity activity;
    final ViewGroup menuGroup;

    FreeMenuRunnable(ImageFreeActivity activity, ViewGroup menuGroup) {
        this.activity = activity;
        this.menuGroup = menuGroup;
    }

    @Override
    public void run() {
        // This is how far the menu would overhang the screen, plus a 24 dp margin; e.g. a 1200 px
        // menu on a 1080 px screen at 3x density gives 192.
        int offsetX = menuGroup.getWidth() - DimensionUtils.getScreenWidth(activity)
                + DimensionUtils.dpToPx(activity, 24.0F);
        // pendingMenu is set here on the first overflow, so the slide-in plays only once; later
        // openings scroll instead.
        if (!activity.pendingMenu) {
            if (offsetX > 0) {
                activity.pendingMenu = true;
                // The menu starts shifted past its start edge (left in LTR, right in RTL) and
                // slides back to 0 over 800 ms.
                menuGroup.setTranslationX(!DimensionUtils.isRtl(activity) ? -offsetX : offsetX);
                menuGroup.animate().translationX(0).setDuration(800).start();
            }
        } else {
            // The start edge of the scroll is 0 in LTR and offsetX in RTL.
            int dx = !DimensionUtils.isRtl(activity) ? 0 : offsetX;
            ((HorizontalScrollView) activity.mFreeMenu).smoothScrollTo(dx, 0);
        }
    }
}
