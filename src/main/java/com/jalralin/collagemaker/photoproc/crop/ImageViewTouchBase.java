package com.jalralin.collagemaker.photoproc.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

/**
 * The displayed transform is baseMatrix (fit the bitmap inside the view) followed by
 * supplementMatrix (user pan and zoom). getScale reads only the supplementary part, so 1 means the
 * fitted size.
 */
public abstract class ImageViewTouchBase extends AppCompatImageView {
  protected final BitmapState bitmapState = new BitmapState(null);
  protected Matrix baseMatrix = new Matrix();
  protected Matrix supplementMatrix = new Matrix();
  float minScale;
  /**
   * Stays -1 until the first onLayout.
   */
  int viewWidth = -1;
  int viewHeight = -1;
  private final Matrix displayMatrix = new Matrix();
  /**
   * Shared scratch buffer; every getMatrixValue call overwrites it.
   */
  private final float[] matrixValues = new float[9];
  /**
   * Holds at most one setBitmapState call made before the view had a width. A newer call replaces
   * an older one, and it runs on the next layout.
   */
  private Runnable pendingRunnable = null;

  @SuppressWarnings("deprecation")
  public ImageViewTouchBase(Context context) {
    super(context, null, 0);
    new Handler();
    this.setScaleType(ImageView.ScaleType.MATRIX);
  }

  /** Estimated zoom based on the image being matched against the view. */
  public float getScale() {
    return this.getMatrixScale(this.supplementMatrix);
  }

  /**
   * Larger bitmap-to-view ratio times 4. Example: a 4000x3000 bitmap in a 1000x1000 view gives
   * max(4, 3) * 4 = 16.
   */
  protected float getMaxScale() {
    if (this.bitmapState.getBitmap() == null) {
      return 1F;
    }

    // estimate max normalized scale
    float wm = this.bitmapState.getWidth();
    float maxSize = wm / this.viewWidth;
    float hm = this.bitmapState.getHeight();
    float maxSize1 = hm / this.viewHeight;
    float max = Math.max(maxSize, maxSize1) * 4F;
    return max;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back while zoomed in returns to the fitted scale and consumes the key; otherwise the key is
    // passed on.
    if (keyCode == KeyEvent.KEYCODE_BACK && this.getScale() > 1.0F) {
      this.zoomToCenter(1F);
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    this.viewWidth = right - left;
    this.viewHeight = bottom - top;

    if (this.pendingRunnable != null) {
      // The field is cleared before running, so a runnable that defers itself again is not lost
      // and cannot loop here.
      Runnable r = this.pendingRunnable;
      this.pendingRunnable = null;
      r.run();
    }

    // The base matrix is refitted on every layout so the image follows size changes.
    if (this.bitmapState.getBitmap() != null) {
      this.computeBaseMatrix(this.bitmapState, this.baseMatrix);
      this.setImageMatrix(this.getImageViewMatrix());
    }
  }

  public void setImageBitmap(Bitmap bitmap) {
    // Updates the drawable and bitmapState with rotation 0 but does not recompute baseMatrix.
    this.setBitmapWithRotation(bitmap, 0);
  }

  /**
   * Changes the bitmap and matrix simultaneously.
   *
   * @param bitmap image to display within the view
   * @param resetSupp whether or not to reset {@link
   * ImageViewTouchBase#supplementMatrix}
   */
  public void setImageBitmapReset(Bitmap bitmap, boolean resetSupp) {
    this.setBitmapState(new BitmapState(bitmap), resetSupp);
  }

  private void setBitmapWithRotation(Bitmap bitmap, int rotation) {
    super.setImageBitmap(bitmap);
    Drawable d = this.getDrawable();
    if (d != null) {
      d.setDither(true);
    }

    Bitmap old = this.bitmapState.getBitmap();
    this.bitmapState.setBitmap(bitmap);
    this.bitmapState.setRotation(rotation);
  }

  /** Fill the view with the image's bounds */
  public void setBitmapState(BitmapState bitmapState, boolean resetSupp) {
    // With no width yet, the whole call is deferred to onLayout. A null bitmap resets the base
    // matrix and clears the image.
    if (this.getWidth() <= 0) {
      this.pendingRunnable = new BitmapStateRunnable(this, bitmapState, resetSupp);
      return;
    }

    if (bitmapState.getBitmap() != null) {
      this.computeBaseMatrix(bitmapState, this.baseMatrix);
      this.setBitmapWithRotation(bitmapState.getBitmap(), bitmapState.getRotation());
    } else {
      this.baseMatrix.reset();
      this.setImageBitmap(null);
    }

    if (resetSupp) {
      this.supplementMatrix.reset();
    }

    this.setImageMatrix(this.getImageViewMatrix());
    // minScale holds the upper zoom limit that zoomTo caps requests at.
    this.minScale = this.getMaxScale();
  }

  @SuppressWarnings("deprecation")
  public ImageViewTouchBase(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    new Handler();
    this.setScaleType(ImageView.ScaleType.MATRIX);
  }

  /**
   * Center as much as possible in one or both axis. Along an axis where the image is smaller
   * than the view it is centered, otherwise any gap at one of its edges is closed.
   */
  public void center(boolean horizontal, boolean vertical) {
    if (this.bitmapState.getBitmap() == null) {
      return;
    }

    Matrix m = this.getImageViewMatrix();

    // Example: view height 1000, mapped image height 800 with top at 50 gives deltaY = 100 - 50 =
    // 50. For an image taller than the view whose top sits at 20, deltaY is -20.
    RectF rect = new RectF(0, 0, this.bitmapState.getBitmap().getWidth(),
        this.bitmapState.getBitmap().getHeight());

    m.mapRect(rect);

    float height = rect.height();
    float width = rect.width();

    float deltaX = 0f;
    float deltaY = 0f;

    if (vertical) {
      int viewHeight = this.getHeight();
      if (height < viewHeight) {
        deltaY = (viewHeight - height) / 2 - rect.top;
      } else if (rect.top > 0) {
        deltaY = -rect.top;
      } else if (rect.bottom < viewHeight) {
        deltaY = this.getHeight() - rect.bottom;
      }
    }

    if (horizontal) {
      int viewWidth = this.getWidth();
      if (width < viewWidth) {
        deltaX = (viewWidth - width) / 2 - rect.left;
      } else if (rect.left > 0) {
        deltaX = -rect.left;
      } else if (rect.right < viewWidth) {
        deltaX = viewWidth - rect.right;
      }
    }

    // Goes through the overridable translateBy, so CropImageView moves its highlights along with
    // the image.
    this.translateBy(deltaX, deltaY);
    this.setImageMatrix(this.getImageViewMatrix());
  }

  /**
   * Gets the matrix value. Documentation states that the values vector must have length >= 9.
   *
   * @param matrix the matrix to have values extracted from
   * @param whichValue which value to extract. It should be one of:- {@link Matrix#MTRANS_X},
   * {@link Matrix#MTRANS_Y}, {@link Matrix#MSCALE_X} or {@link
   * Matrix#MSCALE_Y} (These are defined by the system)
   * @return the value at the index specified by <code>whichValue</code>
   */
  protected float getMatrixValue(Matrix matrix, int whichValue) {
    matrix.getValues(this.matrixValues);
    return this.matrixValues[whichValue];
  }

  /** Gets the matrix scale */
  protected float getMatrixScale(Matrix matrix) {
    return this.getMatrixValue(matrix, Matrix.MSCALE_X);
  }

  /**
   * Sets the baseMatrix variable to fit the specified bitmap in the view
   *
   * @param state {@link BitmapState} to use
   * @param matrix {@link Matrix} to update with the new bounds
   */
  private void computeBaseMatrix(BitmapState state, Matrix matrix) {
    // Fit-inside scale with centring. Example: view 1000x800, bitmap 2000x1000 gives scales 0.5
    // and 0.8, so 0.5 is used. The image becomes 1000x500, leaving 150 px of space above and
    // below.
    final float viewWidth = this.getWidth();
    final float viewHeight = this.getHeight();

    // Get the bitmap's width and height
    final float bitmapWidth = state.getWidth();
    final float bitmapHeight = state.getHeight();

    matrix.reset();

    float widthScale = viewWidth / bitmapWidth;
    float heightScale = viewHeight / bitmapHeight;

    float scale = Math.min(widthScale, heightScale);

    // The state's own matrix is applied before scaling and centring.
    matrix.postConcat(state.getMatrix());
    matrix.postScale(scale, scale);

    // Center the image
    float redundantXSpace = (viewWidth - scale * bitmapWidth) / 2f;
    float redundantYSpace = (viewHeight - scale * bitmapHeight) / 2f;

    matrix.postTranslate(redundantXSpace, redundantYSpace);
  }

  /**
   * Combine the base matrix and the supp matrix to make the final matrix.
   *
   * @return the final matrix that applies image to view xform
   */
  protected Matrix getImageViewMatrix() {
    // The final matrix is computed as the concatenation of the base matrix
    // and the supplementary matrix.
    this.displayMatrix.set(this.baseMatrix);
    // Because the supplementary matrix is concatenated last, its translations are in view pixels.
    this.displayMatrix.postConcat(this.supplementMatrix);
    return this.displayMatrix;
  }

  /**
   * Zooms in on the specified point relative to the center of the view.
   *
   * @param scale the factor by which to scale (relative to the current
   * state)
   */
  protected void zoomTo(float scale, float centerX, float centerY) {
    float oldScale = this.getScale();
    // Example: current scale 1, requested 2, minScale 16 gives postScale 2 about the given point.
    float deltaScale = scale > minScale ? minScale : scale;
    deltaScale = deltaScale / oldScale;
    this.supplementMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
    this.setImageMatrix(this.getImageViewMatrix());
    this.center(true, true);
  }

  protected void zoomToCenter(float scale) {
    this.zoomTo(scale, (float) this.getWidth() / 2, (float) this.getHeight() / 2);
  }

  /**
   * This is the base transformation applied to the image after it is centered and scaled within the
   * view.
   *
   * @param dx amount in pixels to translate along the X axis
   * @param dy amount in pixels to translate along the Y axis
   */
  protected void translateBy(float dx, float dy) {
    this.supplementMatrix.postTranslate(dx, dy);
  }

  /**
   * Unlike translateBy alone, this applies the new matrix to the view immediately.
   */
  protected void panBy(float dx, float dy) {
    this.translateBy(dx, dy);
    this.setImageMatrix(this.getImageViewMatrix());
  }
}
