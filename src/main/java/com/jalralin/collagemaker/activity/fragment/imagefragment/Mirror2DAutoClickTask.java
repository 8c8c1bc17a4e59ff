/*
 * Simulates a tap on the fragment's mBtn2D_M1 button, which runs its click listener just as a real
 * press would.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

class Mirror2DAutoClickTask implements Runnable {
  private final Mirror2DFragment fragment;

  Mirror2DAutoClickTask(Mirror2DFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.mBtn2D_M1.performClick();
  }
}
