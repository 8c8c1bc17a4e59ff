/*
 * Starts a circular reveal on a view once layout has given it a size. On each global layout pass
 * it checks the API level, a nonzero size and attachment, then animates from radius 0 at (revealX,
 * revealY) for duration ms and unregisters itself.
 */
package com.jalralin.baseutils.fileutils;

import android.animation.Animator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;

final class CircularRevealLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final View view;
    final int revealX;
    final int revealY;
    final long duration;

    CircularRevealLayoutListener(View view, int revealX, int revealY, long duration) {
        this.view = view;
        this.revealX = revealX;
        this.revealY = revealY;
        this.duration = duration;
    }

    @Override
    public void onGlobalLayout() {
        // Until all conditions hold the listener stays registered and tries again on the next
        // layout pass; below Lollipop it never animates or unregisters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && view.getWidth() > 0 && view.getHeight() > 0
                && view.isAttachedToWindow()) {
            //noinspection NewApi
            int finalRadius = Math.max(view.getWidth(), view.getHeight());

            // The end radius is the larger side, e.g. a 400x300 view reveals to radius 400.
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(view, revealX, revealY, 0, finalRadius);
            anim.setDuration(duration);
            anim.start();

            // Removed after starting so later layout passes don't restart the reveal.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
