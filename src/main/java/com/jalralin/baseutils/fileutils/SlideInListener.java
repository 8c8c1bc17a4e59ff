package com.jalralin.baseutils.fileutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the view when the slide starts, since it begins below its place.
 */
final class SlideInListener extends AnimatorListenerAdapter {
    final View view;

    SlideInListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // This listener only ever sets VISIBLE; the end of the slide leaves visibility as it is.
        view.setVisibility(View.VISIBLE);
    }
}
