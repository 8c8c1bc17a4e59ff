/*
 * Lets the user drag one quarter of a mirrored image when mirror mode is on and the main mirror
 * item has flip enabled. On a down event it records which horizontal and vertical half of the
 * item's layout the finger landed in, plus the start point. On each move while pointer 0 is down,
 * it passes the step since the last event, with those half flags, to translateSegment. Up events
 * clear the down flag. In that mode every event is consumed and a redraw is posted; otherwise
 * handleTouch returns false so other handlers can take the event.
 */
package com.jalralin.collagemaker.adjust;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;

import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.MirrorImageItem;

/**
 * In mirror mode with flip enabled, drags one quadrant segment of the mirror image, picked by where
 * the finger first landed.
 */
public class ItemDragHandler {
  /**
   * True between a down and an up of pointer id 0; moves are ignored while it is false.
   */
  private boolean pointerDown;
  boolean leftSide;
  boolean topSide;
  private float lastX;
  private float lastY;
  private ItemView itemView;

  private ItemDragHandler(Context context, ItemView itemView) {
    this.itemView = itemView;
  }

  public static ItemDragHandler create(Context context, ItemView itemView) {
    return new ItemDragHandler(context, itemView);
  }

  public boolean handleTouch(MotionEvent event) {
    MirrorImageItem mirrorImageItem = ItemUtils.getMainItemFilter();
    // Returning false here leaves the event unconsumed.
    if (!AppState.isMirrorMode() || mirrorImageItem == null || !mirrorImageItem.isFlipEnabled()) {
      return false;
    } else {
      int w = mirrorImageItem.getLayoutWidth();
      int h = mirrorImageItem.getLayoutHeight();
      // getX and getY without an index read pointer index 0, so a pointer-down event also uses the
      // first finger's position.
      float x = event.getX();
      float y = event.getY();
      switch (event.getAction()) {
        case MotionEvent.ACTION_POINTER_DOWN:
          if (event.getPointerId(event.getActionIndex()) == 0) {
            this.pointerDown = true;
          }

          // The half flags are fixed at touch-down: with w = 1000, h = 800 and a touch at (300,
          // 500), leftSide is true and topSide is false, and that quadrant keeps moving even if
          // the finger later crosses the middle.
          this.leftSide = x < w / 2;
          this.topSide = y < h / 2;
          this.lastX = x;
          this.lastY = y;
          break;
        case MotionEvent.ACTION_MOVE:
          if (this.pointerDown) {
            try {
              // Pointer id 0 is looked up by index so that a second finger does not move the
              // segment; lastX and lastY advance so each call gets only the step since the
              // previous move.
              int index = event.findPointerIndex(0);
              float newX = event.getX(index);
              float newY = event.getY(index);
              mirrorImageItem.translateSegment(newX - this.lastX, newY - this.lastY, this.leftSide, this.topSide);
              this.lastX = newX;
              this.lastY = newY;
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          break;
        case MotionEvent.ACTION_POINTER_UP:
          if (event.getPointerId(event.getActionIndex()) == 0) {
            this.pointerDown = false;
          }
          break;
        case MotionEvent.ACTION_DOWN:
          if (event.getPointerId(event.getActionIndex()) == 0) {
            this.pointerDown = true;
          }
          this.leftSide = x < (float) (w / 2);
          this.topSide = y < (float) (h / 2);
          this.lastX = x;
          this.lastY = y;
          break;
        case MotionEvent.ACTION_UP:
          if (event.getPointerId(event.getActionIndex()) == 0) {
            this.pointerDown = false;
          }
          break;
      }
      if (this.itemView != null) {
        ViewCompat.postInvalidateOnAnimation(this.itemView);
      }
      return true;
    }
  }
}
