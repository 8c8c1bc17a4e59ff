/*
 * Runnable holding a Mirror2DFragment; running it calls that fragment's updateDisplaySize, so
 * whoever holds it decides when resizing happens.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

class Mirror2DRefreshRunnable implements Runnable {
  final Mirror2DFragment fragment;

  Mirror2DRefreshRunnable(ImageMirrorFragment imageFragment,
      Mirror2DFragment mirror2DFragment) {
    this.fragment = mirror2DFragment;
  }

  @Override
  public void run() {
    fragment.updateDisplaySize();
  }
}
