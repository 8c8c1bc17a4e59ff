/*
 * Runs on the controller's handler thread for FaceDetectTask. It installs the bitmap if it differs
 * from the controller's current one, recentres an unzoomed image, then counts down the latch so
 * the waiting worker thread can go on.
 */
package com.jalralin.collagemaker.photoproc.crop;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class BitmapSwapTask implements Runnable {
  final Bitmap bitmap;
  final FaceDetectTask owner;
  final CountDownLatch latch;

  BitmapSwapTask(FaceDetectTask owner, Bitmap bitmap, CountDownLatch latch) {
    this.owner = owner;
    this.bitmap = bitmap;
    this.latch = latch;
  }

  @Override
  public void run() {
    // The old bitmap is recycled only after the view has been given the new one.
    if (this.bitmap != this.owner.controller.bitmap && this.bitmap != null) {
      this.owner.controller.cropView.setImageBitmapReset(this.bitmap, true);
      this.owner.controller.bitmap.recycle();
      this.owner.controller.bitmap = this.bitmap;
    }
    if (this.owner.controller.cropView.getScale() == 1F) {
      this.owner.controller.cropView.center(true, true);
    }
    this.latch.countDown();
  }
}
