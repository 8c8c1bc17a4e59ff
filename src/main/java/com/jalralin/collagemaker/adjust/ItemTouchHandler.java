/*
 * Resizes the selected EmojiItem along one of its own axes when an edge handle is dragged, or
 * forwards single-finger strokes to it when its handles are hidden. handleTouch feeds each
 * single-pointer event first to a GestureDetector2, whose drag callback is onHandleDrag, and to a
 * GestureDetectorCompat with a DoubleTapListener. It then picks or clears touchMode from the
 * action. onHandleDrag uses the mode and rotation saved at touch-down, so it depends on
 * handleTouch having seen the down event. In points, stored as x,y pairs, the left edge runs
 * through corners 0 and 6, the top through 0 and 2, the right through 2 and 4 and the bottom
 * through 6 and 4.
 */
package com.jalralin.collagemaker.adjust;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.geometry.Line;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.gesture.detector.GestureCallback;
import com.jalralin.collagemaker.gesture.detector.GestureDetector2;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;

public class ItemTouchHandler implements GestureCallback {
  // -1: idle, 16: dragging with the handles hidden, 1/2/4/8: one of the four edge handles
  private int touchMode = -1;
  private GestureDetector2 scaleDetector;
  private GestureDetectorCompat gestureDetector;
  ItemView itemView;
  /**
   * Set on the first multi-pointer event during a stroke so that onTouchUp is sent only once; the
   * next single-pointer event clears it.
   */
  private boolean multiTouchActive;
  /**
   * 10 dp in pixels; a resize is applied only while the moved edge stays farther than this from
   * the rotate handle.
   */
  private float touchSlop;
  /**
   * Angle of the top edge (corner 0 to corner 2), negated and reduced modulo 180 at touch-down;
   * onHandleDrag rotates by it before scaling and by its negative after.
   */
  private float rotation;
  /**
   * Replaced on every handleTouch call with the listener passed in.
   */
  ItemView.ItemListener touchCallback;

  private ItemTouchHandler(Context context, ItemView itemView) {
    this.touchSlop = DimensionUtils.dpToPx(CollageMakerApplication.getContext(), 10.0f);
    this.itemView = itemView;
    this.scaleDetector = new GestureDetector2(context);
    this.scaleDetector.setThreshold(0.0f);
    // Drag, scroll and fling callbacks from this detector come back to this handler.
    this.scaleDetector.setCallback(this);
    DoubleTapListener doubleTapListener = new DoubleTapListener(this);
    // Double taps go to a DoubleTapListener built around this handler.
    this.gestureDetector = new GestureDetectorCompat(context, doubleTapListener);
  }

  public static ItemTouchHandler create(Context context, ItemView itemView) {
    return new ItemTouchHandler(context, itemView);
  }

  /**
   * Moves every EmojiItem in the item list, not only the current one, and applies the same move to
   * each item's adjust matrix so the two stay in step.
   */
  public void translateSelected(float dx, float dy) {
    for (GraphicItem item : ItemUtils.getAllItems()) {
      if (!(item instanceof EmojiItem)) {
        continue;
      }
      EmojiItem emojiItem = (EmojiItem) item;
      emojiItem.translate(dx, dy);
      emojiItem.getAdjustMatrix().postTranslate(dx, dy);
    }
  }

  /**
   * Scales every EmojiItem about the given pivot, applying the same factor to its adjust matrix
   * and to the item itself.
   */
  public void scaleSelected(float scale, float dstItemCenterX, float dstItemCenterY) {
    for (GraphicItem item : ItemUtils.getAllItems()) {
      if (!(item instanceof EmojiItem)) {
        continue;
      }
      EmojiItem emojiItem = (EmojiItem) item;
      emojiItem.getAdjustMatrix().postScale(scale, scale, dstItemCenterX, dstItemCenterY);
      emojiItem.scaleWithPivot(scale, scale, dstItemCenterX, dstItemCenterY);
    }
  }

  public boolean handleTouch(MotionEvent event, ItemView.ItemListener callback) {
    this.touchCallback = callback;
    GraphicItem item = ItemUtils.getCurrentItemOrNull();
    if (!(item instanceof EmojiItem)) {
      return false;
    } else if (event.getPointerCount() > 1) {
      if (this.touchMode == 16 && !this.multiTouchActive && this.itemView != null) {
        this.multiTouchActive = true;
        ((EmojiItem) item).onTouchUp(new PointF(event.getX(), event.getY()));
        ViewCompat.postInvalidateOnAnimation(this.itemView);
      }

      return false;
    } else {
      this.multiTouchActive = false;
      boolean handled = false;
      int action = event.getActionMasked();
      EmojiItem emojiItem = (EmojiItem) item;
      // The detectors see the event before the switch below updates touchMode, so drags during a
      // gesture use the mode picked at its down event.
      this.scaleDetector.onTouchEvent(event);
      this.gestureDetector.onTouchEvent(event);
      float x;
      float y;
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          if (emojiItem != null && emojiItem.getMatrix() != null) {
            // Refreshes points from originalPoints through the current matrix, so the edge tests
            // and the angle below use the item's present position.
            emojiItem.getMatrix().mapPoints(emojiItem.points, emojiItem.originalPoints);
            x = event.getX();
            y = event.getY();
            // With handles hidden, the touch starts a stroke at the finger; with them shown, the
            // touch must land in one of the edge rects or nothing is handled.
            if (emojiItem.isHandlesHidden()) {
              this.touchMode = 16;
              emojiItem.startStroke(x, y);
              PointF p = new PointF(x, y);
              emojiItem.onTouchDown(p);
              handled = true;
            } else {
              this.rotation = android.support.design.a.b_2.vectorAngle(
                  new PointF(emojiItem.points[2], emojiItem.points[3]),
                  new PointF(emojiItem.points[0], emojiItem.points[1]));
              // Java's remainder keeps the sign, so an angle of 200 becomes -20 and an angle of
              // -30 becomes 30.
              this.rotation = -this.rotation % 180.0f;
              RectF leftEdgeRect = emojiItem.getLeftEdgeRect();
              RectF topEdgeRect = emojiItem.getTopEdgeRect();
              RectF rightEdgeRect = emojiItem.getRightEdgeRect();
              RectF bottomEdgeRect = emojiItem.getBottomEdgeRect();
              // Edges are tested in the order left, top, right, bottom, so where rects overlap the
              // earlier edge wins.
              if (leftEdgeRect.contains(x, y)) {
                this.touchMode = 1;
                handled = true;
              } else if (topEdgeRect.contains(x, y)) {
                this.touchMode = 2;
                handled = true;
              } else if (rightEdgeRect.contains(x, y)) {
                this.touchMode = 4;
                handled = true;
              } else if (bottomEdgeRect.contains(x, y)) {
                this.touchMode = 8;
                handled = true;
              }
            }
          }
          break;
        case MotionEvent.ACTION_MOVE:
          // Edge modes only consume the move; the resize itself happens in onHandleDrag through
          // the gesture detector.
          if (this.touchMode != -1) {
            if (this.touchMode == 16) {
              x = event.getX();
              y = event.getY();
              PointF p = new PointF(x, y);
              // Each move position is passed to onTouchDown, the same call used at touch-down.
              emojiItem.onTouchDown(p);
            }
            handled = true;
          }
          break;
        case MotionEvent.ACTION_UP:
          if (this.touchMode != -1) {
            if (this.touchMode == 16) {
              x = event.getX();
              y = event.getY();
              PointF p = new PointF(x, y);
              emojiItem.onTouchUp(p);
            }

            // Back to idle: later moves are ignored until the next down picks a mode.
            this.touchMode = -1;
            handled = true;
          }
          break;
      }
      // A redraw is posted for every single-pointer event, whether or not it was handled.
      if (this.itemView != null) {
        ViewCompat.postInvalidateOnAnimation(this.itemView);
      }
      return handled;
    }
  }

  /**
   * Only the branch matching touchMode runs, and only when the drag moved along that handle's
   * axis: distance for left and right, distanceY for top and bottom.
   */
  @Override
  public void onHandleDrag(MotionEvent event, float distance, float distanceY) {
    float scaleX = 1.0f;
    float scaleY = 1.0f;
    float dstItemCenterX = 0.0f;
    float dstItemCenterY = 0.0f;
    double dist0;
    double dist1;
    GraphicItem item = ItemUtils.getCurrentItemOrNull();
    if (!(item instanceof EmojiItem)) {
      return;
    }
    EmojiItem emojiItem = (EmojiItem) item;
    float diff = 0.0F;
    // dist0 is measured from the touch to the left edge (corners 0 and 6), and dist1 to the right
    // edge (corners 2 and 4).
    if (this.touchMode == 1 && distance != 0.0F) {
      dist0 = android.support.design.a.b_2.distanceToLine(new PointF(item.points[0], item.points[1]), new PointF(item.points[6], item.points[7]), new PointF(event.getX(), event.getY()));

      dist1 = android.support.design.a.b_2.distanceToLine(new PointF(item.points[2], item.points[3]), new PointF(item.points[4], item.points[5]), new PointF(event.getX(), event.getY()));

      double diagonal = android.support.design.a.b_2.distance(item.points[0], item.points[1], item.points[2], item.points[3]);

      // Skips the event when the touch lies far beyond the opposite edge: with a width (corner 0
      // to 2) of 200, dist0 = 250 and dist1 = 50 give 200 > 180, so nothing changes.
      if ((float) dist0 - (float) dist1 > 0.9D * diagonal) {
        return;
      }

      Line adjustLine = new Line(new PointF(item.points[0], item.points[1]), new PointF(item.points[6], item.points[7]));

      // The left edge line is shifted parallel by dist0 toward the touch, giving where the dragged
      // edge should now lie.
      adjustLine.shiftParallel((float) dist0, new PointF(event.getX(), event.getY()));
      // Corner 2 is the point pinned back in place after scaling.
      dstItemCenterX = item.points[2];
      dstItemCenterY = item.points[3];
      float length0 = android.support.design.a.b_2.distance((item.points[0] + item.points[6]) / 2.0F, (item.points[1] + item.points[7]) / 2.0F, emojiItem.getRotateHandleX(), emojiItem.getRotateHandleY());

      diff = (float) android.support.design.a.b_2.distanceToLine(adjustLine.getStart(), adjustLine.getEnd(), new PointF(emojiItem.getRotateHandleX(), emojiItem.getRotateHandleY()));

      // The scale is the mean of the old and new handle-to-edge distances divided by the old one:
      // length0 = 100 and diff = 140 give 0.5 * 240 / 100 = 1.2, and an unmoved edge (diff = 100)
      // gives 1.0.
      scaleX = 0.5F * (length0 + diff) / length0;
    }

    // Top edge: the same steps along the vertical axis, measuring against the top edge (corners 0
    // and 2) and the bottom edge, with the height taken from corner 0 to 6 and corner 4 pinned.
    if (this.touchMode == 2 && distanceY != 0.0F) {
      dist0 = android.support.design.a.b_2.distanceToLine(new PointF(item.points[0], item.points[1]), new PointF(item.points[2], item.points[3]), new PointF(event.getX(), event.getY()));

      dist1 = android.support.design.a.b_2.distanceToLine(new PointF(item.points[6], item.points[7]), new PointF(item.points[4], item.points[5]), new PointF(event.getX(), event.getY()));

      double diagonal = android.support.design.a.b_2.distance(item.points[0], item.points[1], item.points[6], item.points[7]);

      if ((float) dist0 - (float) dist1 > 0.9D * diagonal) {
        return;
      }

      Line adjustLine = new Line(new PointF(item.points[0], item.points[1]), new PointF(item.points[2], item.points[3]));

      adjustLine.shiftParallel((float) dist0, new PointF(event.getX(), event.getY()));
      dstItemCenterX = item.points[4];
      dstItemCenterY = item.points[5];
      float length0 = android.support.design.a.b_2.distance((item.points[0] + item.points[2]) / 2.0F, (item.points[1] + item.points[3]) / 2.0F, emojiItem.getRotateHandleX(), emojiItem.getRotateHandleY());

      diff = (float) android.support.design.a.b_2.distanceToLine(adjustLine.getStart(), adjustLine.getEnd(), new PointF(emojiItem.getRotateHandleX(), emojiItem.getRotateHandleY()));

      scaleY = 0.5F * (length0 + diff) / length0;
    }

    // Right edge: mirrors the left case, measuring from the edge through corners 2 and 4 and
    // pinning corner 6.
    if (this.touchMode == 4 && distance != 0.0F) {
      dist0 = android.support.design.a.b_2.distanceToLine(new PointF(item.points[2], item.points[3]), new PointF(item.points[4], item.points[5]), new PointF(event.getX(), event.getY()));

      dist1 = android.support.design.a.b_2.distanceToLine(new PointF(item.points[6], item.points[7]), new PointF(item.points[0], item.points[1]), new PointF(event.getX(), event.getY()));

      double diagonal = android.support.design.a.b_2.distance(item.points[0], item.points[1], item.points[2], item.points[3]);

      if ((float) dist0 - (float) dist1 > 0.9D * diagonal) {
        return;
      }

      Line adjustLine = new Line(new PointF(item.points[2], item.points[3]), new PointF(item.points[4], item.points[5]));

      adjustLine.shiftParallel((float) dist0, new PointF(event.getX(), event.getY()));
      dstItemCenterX = item.points[6];
      dstItemCenterY = item.points[7];
      float length0 = android.support.design.a.b_2.distance((item.points[2] + item.points[4]) / 2.0F, (item.points[3] + item.points[5]) / 2.0F, emojiItem.getRotateHandleX(), emojiItem.getRotateHandleY());

      diff = (float) android.support.design.a.b_2.distanceToLine(adjustLine.getStart(), adjustLine.getEnd(), new PointF(emojiItem.getRotateHandleX(), emojiItem.getRotateHandleY()));

      scaleX = 0.5F * (length0 + diff) / length0;
    }

    // Bottom edge: mirrors the top case, measuring from the edge through corners 6 and 4 and
    // pinning corner 0.
    if (this.touchMode == 8 && distanceY != 0.0F) {
      dist0 = android.support.design.a.b_2.distanceToLine(new PointF(item.points[6], item.points[7]), new PointF(item.points[4], item.points[5]), new PointF(event.getX(), event.getY()));

      dist1 = android.support.design.a.b_2.distanceToLine(new PointF(item.points[0], item.points[1]), new PointF(item.points[2], item.points[3]), new PointF(event.getX(), event.getY()));

      double diagonal = android.support.design.a.b_2.distance(item.points[0], item.points[1], item.points[6], item.points[7]);

      if ((float) dist0 - (float) dist1 > 0.9D * diagonal) {
        return;
      }

      Line adjustLine = new Line(new PointF(item.points[6], item.points[7]), new PointF(item.points[4], item.points[5]));

      adjustLine.shiftParallel((float) dist0, new PointF(event.getX(), event.getY()));
      dstItemCenterX = item.points[0];
      dstItemCenterY = item.points[1];
      float length0 = android.support.design.a.b_2.distance((item.points[6] + item.points[4]) / 2.0F, (item.points[7] + item.points[5]) / 2.0F, emojiItem.getRotateHandleX(), emojiItem.getRotateHandleY());

      diff = (float) android.support.design.a.b_2.distanceToLine(adjustLine.getStart(), adjustLine.getEnd(), new PointF(emojiItem.getRotateHandleX(), emojiItem.getRotateHandleY()));

      scaleY = 0.5F * (length0 + diff) / length0;
    }

    // Rotating by the saved angle before scaling and by its negative after lets the axis scale act
    // along the item's own edges. diff stays 0 when no branch ran, so this check skips those
    // events and stops a resize once the edge comes within touchSlop of the handle.
    if (this.touchMode != -1 && diff > this.touchSlop) {
      emojiItem.rotateAround(this.rotation, emojiItem.getRotateHandleX(), emojiItem.getRotateHandleY());
      emojiItem.scaleWithPivot(scaleX, scaleY, emojiItem.getRotateHandleX(), emojiItem.getRotateHandleY());

      LogUtils.log("ItemEffectTextureHelper", "scaleX=" + scaleX + ", scaleY=" + scaleY + ", dstItemCenterX=" + dstItemCenterX + ", dstItemCenterY=" + dstItemCenterY + ", CurCenterX=" + emojiItem.getRotateHandleX() + ", CurCenterY= "
          + emojiItem.getRotateHandleY());
      emojiItem.rotateAround(-this.rotation, emojiItem.getRotateHandleX(), emojiItem.getRotateHandleY());
      // move the item back so that the opposite corner stays where it was
      if (this.touchMode == 1) {
        emojiItem.translate(dstItemCenterX - emojiItem.points[2], dstItemCenterY - emojiItem.points[3]);
      } else if (this.touchMode == 4) {
        emojiItem.translate(dstItemCenterX - emojiItem.points[6], dstItemCenterY - emojiItem.points[7]);
      } else if (this.touchMode == 2) {
        emojiItem.translate(dstItemCenterX - emojiItem.points[4], dstItemCenterY - emojiItem.points[5]);
      } else if (this.touchMode == 8) {
        emojiItem.translate(dstItemCenterX - emojiItem.points[0], dstItemCenterY - emojiItem.points[1]);
      }
    }
  }

  /**
   * Scroll and fling events from GestureDetector2 are ignored; only drags resize the item.
   */
  @Override
  public void onHandleScroll(MotionEvent event, float distanceX, float distanceY, float scale) {
  }

  @Override
  public void onHandleFling(MotionEvent event, float startX, float startY, float velocityX, float velocityY) {
  }
}
