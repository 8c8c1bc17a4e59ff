/*
 * Worker-thread part of loading: waits for the view to have a width, hands the bitmap to the
 * handler thread through BitmapSwapTask, blocks until that task has run, then runs the
 * controller's setupRunnable.
 */
package com.jalralin.collagemaker.photoproc.crop;

import android.graphics.Bitmap;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;

import java.util.concurrent.CountDownLatch;

class FaceDetectTask implements Runnable {
  final CropController controller;

  FaceDetectTask(CropController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    CountDownLatch latch = new CountDownLatch(1);
    Bitmap loadedImage = this.controller.bitmap;

    // Polls every 50 ms; an interrupt is only printed and the wait goes on.
    while (this.controller.cropView.getWidth() <= 0) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    this.controller.handler.post(new BitmapSwapTask(this, loadedImage, latch));

    try {
      latch.await();
    } catch (InterruptedException e) {
      LogUtils.log("CropImage", "startFaceDetection exception=" + DimensionUtils.getStackTraceString(e));
      // An interrupt while waiting ends the load with an exception.
      throw new RuntimeException(e);
    }

    this.controller.setupRunnable.run();
  }
}
