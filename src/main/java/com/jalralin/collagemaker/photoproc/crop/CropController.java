/*
 * Coordinates cropping of one bitmap shown in a CropImageView. loadBitmap starts a worker thread
 * that runs FaceDetectTask inside CleanupRunnable. That task waits for layout, hands the bitmap to
 * the handler thread, then runs setupRunnable, which posts creation of the first highlight. The
 * loading flag blocks overlapping loads and is cleared by a ResetFlagRunnable posted to the same
 * handler after the task ends. applyRatio later rebuilds the selected highlight for a new aspect
 * ratio.
 */
package com.jalralin.collagemaker.photoproc.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import com.jalralin.baseutils.fileutils.DimensionUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class CropController {
  public CropHighlightView selectedHighlight;
  Bitmap bitmap;
  Context context;

  /**
   * Aspect ratio parts of the crop; 0:0 and -1:-1 both size the highlight as an inset from the
   * image edges instead of to a ratio.
   */
  int ratioX;
  int ratioY;
  boolean circleCrop = false;
  CropImageView cropView;
  Handler handler =  new Handler();
  /**
   * True from loadBitmap until ResetFlagRunnable runs; a second loadBitmap call in that time
   * returns without doing anything.
   */
  boolean loading = false;
  public boolean selectMode;
  /**
   * One CropSetupTask instance, run by FaceDetectTask on the worker thread after the bitmap swap.
   */
  Runnable setupRunnable = new CropSetupTask(this);
  public boolean touchDisabled;

  /**
   * Construct a {@link CropController}
   */
  public CropController(Context context, CropImageView cropView) {
    this.context = context;
    this.cropView = cropView;
    this.cropView.setController(this);
  }

  public void setRatio(int x, int y) {
    this.ratioX = x;
    this.ratioY = y;
  }

  /**
   * Loads the given {@link Bitmap} into the crop view on a worker thread.
   */
  public void loadBitmap(Bitmap bitmap) {
    if (this.loading) return;
    this.loading = true;

    this.bitmap = bitmap;
    // context must be an Activity or this cast fails.
    if (!((Activity) context).isFinishing()) {
      context.getResources().getString(R.string.processing_progress_title);
      FaceDetectTask task = new FaceDetectTask(this);
      new Thread(new CleanupRunnable(task, this.handler)).start();
    }
  }

  public void applyRatio(int ratioX, int ratioY) {
    if (this.selectedHighlight == null ||
        this.bitmap == null ||
        this.bitmap.isRecycled()) {
      return;
    }

    // Returns early when the requested ratio equals the current one, e.g. 2:4 after 1:2, since
    // both give 0.5.
    if (ratioX != 0 && ratioY != -1 && this.ratioY != -1 &&
        (((double) ratioX * 1.0d) / ((double) ratioY) == ((double) this.ratioX * 1.0d) / ((double) this.ratioY))) {
      return;
    }

    this.ratioX = ratioX;
    this.ratioY = ratioY;
    Bitmap loadedImage = this.bitmap;

    // Get the original image size
    int width = loadedImage.getWidth();
    int height = loadedImage.getHeight();

    Rect imageRect = new Rect(0, 0, width, height);

    // Calculate the default highlight rectangle.
    int cropWidth = Math.min(width, height);

    int cropHeight = cropWidth;
    float mScale = this.cropView.getMatrixScale(this.cropView.getImageMatrix());
    // Example: a 1000x600 bitmap at 4:3 first tries 1000x750, which is taller than 600, so it
    // becomes 600 high and 600*4/3 = 800 wide.
    if (this.ratioX != 0 && this.ratioY != 0) {
      if (this.ratioX > this.ratioY) {
        cropWidth = width;
        cropHeight = (cropWidth * this.ratioY / this.ratioX);
        if (cropHeight > height) {
          cropHeight = height;
          cropWidth = (cropHeight * this.ratioX / this.ratioY);
        }
      } else {
        cropHeight = height;
        cropWidth = (cropHeight * this.ratioX / this.ratioY);
        if (cropWidth > width) {
          cropWidth = width;
          cropHeight = (cropWidth * this.ratioY / this.ratioX);
        }
      }
    }


    // Free sizing: shrink the on-screen size by 40dp and convert back to bitmap pixels, e.g. scale
    // 0.5 with 40dp = 80px gives (1000*0.5-80)/0.5 = 840.
    if ((this.ratioX == -1 && this.ratioY == -1) ||
        (this.ratioX == 0 && this.ratioY == 0)) {
      float shrunkScreenWidth = width * mScale - DimensionUtils.dpToPx(context, 40F);
      float shrunkScreenHeight = height * mScale - DimensionUtils.dpToPx(context, 40F);
      cropWidth = (int) Math.floor(shrunkScreenWidth / mScale);
      cropHeight = (int) Math.floor(shrunkScreenHeight / mScale);
    }
    if (this.ratioX == 1 && this.ratioY == 1) {
      cropHeight = Math.min(cropHeight, cropWidth);
      cropWidth = cropHeight;
    }

    // Centres the rectangle; for the 800x600 example, x = 100 and y = 0.
    int x = (width - cropWidth) / 2;
    int y = (height - cropHeight) / 2;

    RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);

    Matrix mImageMatrix = this.cropView.getImageMatrix();

    // Resets the supplementary zoom and pan before the highlight is set up again.
    this.cropView.setImageBitmapReset(this.bitmap, true);
    this.selectedHighlight.freeform = ratioX == 0 && ratioY == 0;

    this.selectedHighlight.setup(mImageMatrix, imageRect, cropRect, this.circleCrop,
        this.ratioX != 0 && this.ratioY != 0);

    this.cropView.invalidate();
    this.selectedHighlight.update();
    this.selectedHighlight.focused = true;
  }

  public void reset() {
    this.cropView.highlights.clear();
    this.selectedHighlight = null;
    this.cropView.invalidate();
    this.touchDisabled = false;
  }

  /**
   * Wraps the load task so that the loading flag reset is posted even when the task throws.
   */
  class CleanupRunnable implements Runnable {
    final CropController owner = CropController.this;
    private Runnable task;
    private Handler handler;

    public CleanupRunnable(Runnable task, Handler handler) {
      this.task = task;
      this.handler = handler;
    }

    @Override
    public void run() {
      try {
        task.run();
      } finally {
        this.handler.post(new ResetFlagRunnable(this));
      }
    }
  }
}
