/*
 * Runnable that starts the Animation given to its constructor each time run is called; the
 * fragment argument is not kept.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.animation.Animation;

class FirstAnimationStarter implements Runnable {
    final Animation animation;

    FirstAnimationStarter(SubscribeProFragment f, Animation animation) {
        this.animation = animation;
    }

    @Override
    public void run() {
        animation.start();

    }
}
