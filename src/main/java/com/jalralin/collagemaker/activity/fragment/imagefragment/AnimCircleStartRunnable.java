/*
 * Runnable holding an AnimCircleView; running it calls startAnimator on that view, so whoever
 * holds it decides when the animation starts.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import com.jalralin.baseutils.widget.AnimCircleView;

class AnimCircleStartRunnable implements Runnable {
  final AnimCircleView view;

  AnimCircleStartRunnable(ImageMirrorFragment imageFragment, AnimCircleView animCircleView) {
    this.view = animCircleView;
  }

  @Override
  public void run() {
    view.startAnimator();
  }
}
