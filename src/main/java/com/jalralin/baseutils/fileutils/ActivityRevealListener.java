/*
 * Runs when a reveal animation ends: hides the animated view, then calls
 * AnimationUtils2.popFragment with the stored activity and target class.
 */
package com.jalralin.baseutils.fileutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

final class ActivityRevealListener extends AnimatorListenerAdapter {

    final View view;
    final AppCompatActivity activity;
    final Class targetClass;

    ActivityRevealListener(View view, AppCompatActivity activity, Class targetClass) {
        this.view = view;
        this.activity = activity;
        this.targetClass = targetClass;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Hiding comes before the pop, so the view is already invisible when popFragment runs.
        view.setVisibility(View.INVISIBLE);
        AnimationUtils2.popFragment(activity, targetClass);
    }
}
