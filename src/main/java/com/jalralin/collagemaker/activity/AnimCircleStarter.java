/*
 * A runnable that, when run, starts the animator of the circle view passed to its constructor; the
 * activity argument is not kept.
 */
package com.jalralin.collagemaker.activity;

import com.jalralin.baseutils.widget.AnimCircleView;

class AnimCircleStarter implements Runnable {
    final AnimCircleView circleView;

    AnimCircleStarter(ImageSelectorActivity activity, AnimCircleView circleView) {
        this.circleView = circleView;
    }

    @Override
    public void run() {
        circleView.startAnimator();
    }
}
