/*
 * Slides the collage menu in from off-screen the first time it runs, and on later runs
 * smooth-scrolls the activity's menu scroll view instead. The activity's mLoaded flag decides
 * which branch runs, and this task sets it once the slide-in starts.
 */
package com.jalralin.collagemaker.activity;

import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.jalralin.baseutils.fileutils.DimensionUtils;

class CollageMenuAnimTask implements Runnable {

    final ImageEditActivity activity;
    final ViewGroup menuGroup;

    CollageMenuAnimTask(ImageEditActivity activity, ViewGroup menuGroup) {
        this.activity = activity;
        this.menuGroup = menuGroup;
    }

    @Override
    public void run() {
        // scrollWidth is how far the menu is wider than the screen. It goes negative when the menu
        // is narrower than the screen.
        int scrollWidth = menuGroup.getWidth() - DimensionUtils.getScreenWidth(activity);
        // Adds a 24dp margin. For example, a 1400px menu on a 1080px screen with 24dp = 72px gives
        // offsetX 392.
        int offsetX = scrollWidth + DimensionUtils.dpToPx(activity, 24.0F);

        if (!activity.mLoaded) {
            // When the menu plus the margin fits on screen, nothing animates and mLoaded stays
            // false, so a later run tries again.
            if (offsetX > 0) {
                activity.mLoaded = true;
                // In right-to-left layouts the menu starts shifted the other way, so it slides in
                // from the opposite side.
                int startX = !DimensionUtils.isRtl(activity) ? -offsetX : offsetX;
                menuGroup.setTranslationX(startX);

                menuGroup.animate().translationX(0).setDuration(800).start();
            }
        } else {
            int dx = !DimensionUtils.isRtl(activity) ? 0 : offsetX;
            ((HorizontalScrollView) activity.mCollageMenu).smoothScrollTo(dx, 0);
        }
    }
}
