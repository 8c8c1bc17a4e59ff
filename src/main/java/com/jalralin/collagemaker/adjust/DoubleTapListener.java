package com.jalralin.collagemaker.adjust;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Forwards double taps to the touch callback unless the item view is touch-locked.
 */
class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    final ItemTouchHandler itemTouchHandler;

    DoubleTapListener(ItemTouchHandler handler) {
        this.itemTouchHandler = handler;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!this.itemTouchHandler.itemView.isTouchLocked() && this.itemTouchHandler.touchCallback != null) {
            this.itemTouchHandler.touchCallback.onItemDoubleTap(this.itemTouchHandler.itemView, this.itemTouchHandler.itemView.getTouchX(), this.itemTouchHandler.itemView.getTouchY());
        }
        // Always consumes the double tap, even when it is locked out.
        return true;
    }
}
