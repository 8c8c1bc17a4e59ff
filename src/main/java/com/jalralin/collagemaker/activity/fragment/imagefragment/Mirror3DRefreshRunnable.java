/*
 * Runnable holding a Mirror3DFragment; running it calls that fragment's updateDisplaySize, so
 * whoever holds it decides when resizing happens.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

class Mirror3DRefreshRunnable implements Runnable {
  final Mirror3DFragment fragment;

  Mirror3DRefreshRunnable(ImageMirrorFragment imageFragment,
      Mirror3DFragment mirror3DFragment) {
    this.fragment = mirror3DFragment;
  }

  @Override
  public void run() {
    fragment.updateDisplaySize();
  }
}
