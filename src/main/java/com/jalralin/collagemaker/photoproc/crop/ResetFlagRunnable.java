/*
 * Posted by CleanupRunnable after loading finishes; clears the controller's loading flag on the
 * handler thread.
 */
package com.jalralin.collagemaker.photoproc.crop;

class ResetFlagRunnable implements Runnable {
  final CropController.CleanupRunnable wrapper;

  ResetFlagRunnable(CropController.CleanupRunnable cleanupRunnable) {
    this.wrapper = cleanupRunnable;
  }

  @Override
  public void run() {
    this.wrapper.owner.loading = false;
  }
}
