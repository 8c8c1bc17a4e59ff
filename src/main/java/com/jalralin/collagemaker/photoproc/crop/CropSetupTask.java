/*
 * Builds the first crop highlight for the controller's bitmap. run executes on the loading worker
 * thread, captures the view's current image matrix and posts CropInitRunnable, which calls
 * setupCropRect on the handler thread. setupCropRect sizes and centres the highlight from ratioX
 * and ratioY with the same rules as CropController.applyRatio.
 */
package com.jalralin.collagemaker.photoproc.crop;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;

class CropSetupTask implements Runnable {
  final CropController controller;
  Matrix imageMatrix;
  float scale;

  CropSetupTask(CropController controller) {
    this.controller = controller;
    this.scale = 1F;
  }

  @Override
  public void run() {
    // Captured here and passed to the highlight later in setupCropRect.
    this.imageMatrix = this.controller.cropView.getImageMatrix();
    LogUtils.log("CropImage", "mImageMatrix: " + this.imageMatrix.toString());

    this.scale = 1F / this.scale;

    this.controller.handler.post(new CropInitRunnable(this));
  }

  final void setupCropRect() {
    CropHighlightView hv = new CropHighlightView(this.controller.cropView);
    int width = this.controller.bitmap.getWidth();
    int height = this.controller.bitmap.getHeight();
    LogUtils.log("CropImage", "width:" + width + " /height: " + height);

    Rect imageRect = new Rect(0, 0, width, height);

    // Calculate the default highlight rectangle.
    int cropWidth = Math.min(width, height);

    int cropHeight = cropWidth;
    // Example: a 600x1000 bitmap at 3:4 takes the full height 1000 and width 1000*3/4 = 750. That
    // exceeds 600, so it becomes 600 wide and 600*4/3 = 800 high.
    if (this.controller.ratioX != 0 && this.controller.ratioY != 0) {
      if (this.controller.ratioX > this.controller.ratioY) {
        cropWidth = width;
        cropHeight = (cropWidth * this.controller.ratioY / this.controller.ratioX);
        if (cropHeight > height) {
          cropHeight = height;
          cropWidth = (cropHeight * this.controller.ratioX / this.controller.ratioY);
        }
      } else {
        cropHeight = height;
        cropWidth = (cropHeight * this.controller.ratioX / this.controller.ratioY);
        if (cropWidth > width) {
          cropWidth = width;
          cropHeight = (cropWidth * this.controller.ratioY / this.controller.ratioX);
        }
      }
    }



    // Free sizing keeps a 40dp on-screen margin: the screen size minus 40dp is divided by the
    // image scale to get bitmap pixels.
    if ((this.controller.ratioX == -1 && this.controller.ratioY == -1) ||
        (this.controller.ratioX == 0 && this.controller.ratioY == 0)) {
      float scale = controller.cropView.getMatrixScale(controller.cropView.getImageMatrix());
      float shrunkScreenWidth = width * scale - DimensionUtils.dpToPx(controller.context, 40F);
      float shrunkScreenHeight = height * scale - DimensionUtils.dpToPx(controller.context, 40F);
      cropWidth = (int) Math.floor(shrunkScreenWidth / scale);
      cropHeight = (int) Math.floor(shrunkScreenHeight / scale);
    }
    // Forces a square of the smaller side.
    if (this.controller.ratioX == 1 && this.controller.ratioY == 1) {
      cropHeight = Math.min(cropHeight, cropWidth);
      cropWidth = cropHeight;
    }

    int x = (width - cropWidth) / 2;
    int y = (height - cropHeight) / 2;

    RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
    hv.setup(this.imageMatrix, imageRect, cropRect, this.controller.circleCrop,
        this.controller.ratioX != 0 && this.controller.ratioY != 0);
    // The highlight starts in Initial mode and is added to the view, which redraws.
    hv.setMode(CropHighlightView.Mode.Initial);
    this.controller.cropView.addHighlight(hv);
  }
}
