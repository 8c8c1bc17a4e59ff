/*
 * Animation listener that, once a view animation ends, starts the frame animation held by the
 * fragment's second label image. It ignores start and repeat events.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;

class LabelTwoAnimationEndListener implements Animation.AnimationListener {
    final SubscribeProFragment fragment;

    LabelTwoAnimationEndListener(SubscribeProFragment f) {
        this.fragment = f;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The cast assumes mIvLabel2 holds an AnimationDrawable; any other drawable throws
        // ClassCastException when the animation ends.
        AnimationDrawable ad2 = (AnimationDrawable) fragment.mIvLabel2.getDrawable();
        ad2.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
