/*
 * Animation listener that, once a view animation ends, starts the frame animation held by the
 * fragment's first label image. It ignores start and repeat events.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;

class LabelOneAnimationEndListener implements Animation.AnimationListener {
    final SubscribeProFragment fragment;

    LabelOneAnimationEndListener(SubscribeProFragment f) {
        this.fragment = f;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The cast assumes mIvLabel1 holds an AnimationDrawable; any other drawable throws
        // ClassCastException when the animation ends.
        AnimationDrawable ad1 = (AnimationDrawable) fragment.mIvLabel1.getDrawable();
        ad1.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
