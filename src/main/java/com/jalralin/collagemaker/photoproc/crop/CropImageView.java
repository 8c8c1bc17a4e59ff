/*
 * An image view that draws crop highlights over a matrix-transformed bitmap and routes touches to
 * them. In select mode a touch focuses the first highlight under the finger, and lifting makes it
 * the controller's selected highlight while locking the others. Otherwise a touch down picks a
 * highlight to move or resize, and drags move it by the finger's delta. After each drag step or
 * lift the image is recentred. Each change to the image matrix through translateBy, zoomTo or
 * layout is copied into every highlight's imageMatrix, so highlights stay aligned with the
 * picture.
 */
package com.jalralin.collagemaker.photoproc.crop;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {
  public ArrayList<CropHighlightView> highlights = new ArrayList<>();
  CropHighlightView activeHighlight = null;
  int hitMode;
  float lastX;
  float lastY;
  private CropController controller;

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public CropImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Switch to a software layer (LAYER_TYPE_SOFTWARE) through reflection.
    try {
      // If setLayerType cannot be found or called, the error is ignored and the default layer type
      // stays.
      Method mSetLayerType = getClass().getMethod("setLayerType", int.class, Paint.class);
      mSetLayerType.invoke(this, 1, null);
    } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException
        | InvocationTargetException ignored) {
    } catch (UnsupportedOperationException e) {
      e.printStackTrace();
    }
  }

  private void updateSelection(MotionEvent event) {
    // Clears focus on all highlights first, so at most one ends up focused.
    for (int i = 0; i < this.highlights.size(); i++) {
      CropHighlightView hv = this.highlights.get(i);
      hv.focused = false;
      hv.update();
    }
    for (int i = 0; i < this.highlights.size(); i++) {
      CropHighlightView hv = this.highlights.get(i);
      // A hitTest result of 1 means the point missed this highlight.
      if (hv.hitTest(event.getX(), event.getY()) == 1) {
        continue;
      }

      if (!hv.focused) {
        hv.focused = true;
        hv.update();
      }

      break;
    }
    invalidate();
  }

  /**
   * Pans the image so that a highlight region stays inside the view.
   *
   * @param hv the {@link CropHighlightView} to keep within bounds
   */
  private void keepInBounds(CropHighlightView hv) {
    Rect r = hv.cropRect;
    // slide the region around if it's hanging off the view.

    int left = 0;
    int top = 0;
    int w = this.getRight() - this.getLeft();
    int h = this.getBottom() - this.getTop();

    // A left or top overhang takes priority; the right or bottom one is used only when that side
    // is zero. Example: r.left = -30 gives dx = 30, panning right by 30.
    int dx = Math.max(0, left - r.left);
    int dxEnd = Math.min(0, w - r.right);
    int dy = Math.max(0, top - r.top);
    int dyEnd = Math.min(0, h - r.bottom);

    if (dx == 0) {
      dx = dxEnd;
    }

    if (dy == 0) {
      dy = dyEnd;
    }


    if (dx != 0 || dy != 0) {
      this.panBy(dx, dy);
    }
  }

  protected void onDraw(Canvas canvas) {
    // Skips all drawing when the bitmap is missing or recycled, since drawing a recycled bitmap
    // throws.
    BitmapDrawable drawable = (BitmapDrawable) this.getDrawable();
    if (drawable == null
        || drawable.getBitmap() == null
        || drawable.getBitmap().isRecycled()) return;

    super.onDraw(canvas);
    for (int i = 0; i < this.highlights.size(); i++) {
      this.highlights.get(i).draw(canvas);
    }
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (this.bitmapState.getBitmap() != null) {
      for (CropHighlightView hv : this.highlights) {
        // The base layout may have recomputed the image matrix, so each highlight takes the new
        // one.
        hv.imageMatrix.set(this.getImageMatrix());
        hv.update();
        if (hv.focused) {
          Rect r = hv.cropRect;
          float w = r.width();
          float h = r.height();
          float dw = this.getWidth();
          float dh = this.getHeight();
          float initialZoom = Math.min(
              dw / w * 0.6f,
              dh / h * 0.6f);
          float maxZoom = Math.max(1f, this.getScale() * initialZoom);
          this.keepInBounds(hv);
        }
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false leaves the event unconsumed while touch is disabled.
    if (this.controller.touchDisabled) {
      return false;
    }

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (this.controller.selectMode) {
          this.updateSelection(event);
        } else {
          for (int i = 0; i < this.highlights.size(); i++) {
            CropHighlightView hv = this.highlights.get(i);
            int edge = hv.hitTest(event.getX(), event.getY());
            // The first highlight hit wins; hit code 32 moves the whole highlight, and any other
            // hit resizes it.
            if (edge != 1) {
              this.hitMode = edge;
              this.activeHighlight = hv;
              this.lastX = event.getX();
              this.lastY = event.getY();
              this.activeHighlight.setMode((edge == 32) ? CropHighlightView.Mode.Move : CropHighlightView.Mode.Grow);
              break;
            }
          }
        }
        break;

      case MotionEvent.ACTION_UP:
        if (this.controller.selectMode) {
          // Selection ends on lift: the focused highlight is kept, all others are locked and
          // select mode is switched off. The early return skips recentring.
          for (int i = 0; i < this.highlights.size(); i++) {
            CropHighlightView hv = this.highlights.get(i);
            if (hv.focused) {
              this.controller.selectedHighlight = hv;
              for (int j = 0; j < this.highlights.size(); j++) {
                if (j != i) {
                  this.highlights.get(j).locked = true;
                }
              }
              this.controller.selectMode = false;
              return true;
            }
          }

        } else {
          if (this.activeHighlight != null) {
            this.activeHighlight.setMode(CropHighlightView.Mode.None);
          }
        }
        this.activeHighlight = null;
        break;

      case MotionEvent.ACTION_MOVE:
        if (this.controller.selectMode) {
          this.updateSelection(event);

        } else if (this.activeHighlight != null) {
          // Moves by the delta since the last event, then records the new point so deltas do not
          // pile up.
          this.activeHighlight.moveBy(this.hitMode,
              event.getX() - this.lastX,
              event.getY() - this.lastY);
          this.lastX = event.getX();
          this.lastY = event.getY();
          this.keepInBounds(this.activeHighlight);
        }
        break;
    }

    // Recentre the image after each drag step and on lift.
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        this.center(true, true);
        break;

      case MotionEvent.ACTION_MOVE:
        this.center(true, true);
        break;
    }
    return true;
  }

  @Override
  protected void translateBy(float dx, float dy) {
    // Each highlight's matrix is shifted with the image; callers such as panBy and center set the
    // view's matrix afterwards.
    this.supplementMatrix.postTranslate(dx, dy);
    for (int i = 0; i < this.highlights.size(); i++) {
      CropHighlightView hv = this.highlights.get(i);
      hv.imageMatrix.postTranslate(dx, dy);
      hv.update();
    }
  }

  public void addHighlight(CropHighlightView hv) {
    this.highlights.add(hv);
    this.invalidate();
  }

  /**
   * Sets the {@link CropController}
   *
   * @param controller the {@link CropController} that will perform coordination between
   * this object and the UI.
   */
  public void setController(CropController controller) {
    this.controller = controller;
  }

  /**
   * Zooms in on the specified point relative to the center of the view.
   *
   * @param scale the factor by which to scale (relative to the current
   * state)
   */
  protected void zoomTo(float scale, float centerX, float centerY) {
    float oldScale = this.getScale();
    // Caps the requested scale at minScale, which setBitmapState fills from getMaxScale, then
    // makes it a factor relative to the current scale. Example: request 3, minScale 2, current 1.5
    // gives 2/1.5 = 1.33.
    float deltaScale = scale > this.minScale ? this.minScale : scale;
    deltaScale = deltaScale / oldScale;

    this.supplementMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
    this.setImageMatrix(this.getImageViewMatrix());
    this.center(true, true);
    // Highlights copy the new image matrix so they follow the zoom.
    for (CropHighlightView hv : this.highlights) {
      hv.imageMatrix.set(this.getImageMatrix());
      hv.update();
    }
  }
}
