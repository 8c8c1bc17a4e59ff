/*
 * Forwards a double tap on the item view to the touch handler's callback, passing the current item
 * (or null) as both item arguments, unless the view is locked or no callback is set.
 */
package com.jalralin.collagemaker.adjust;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    final ItemTouchHandler itemTouchHandler;

    DoubleTapListener(ItemTouchHandler handler) {
        this.itemTouchHandler = handler;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!this.itemTouchHandler.itemView.getLocked() && this.itemTouchHandler.touchCallback != null) {
            GraphicItem item = ItemUtils.getCurrentItemOrNull();
            this.itemTouchHandler.touchCallback.onDoubleTapItemAction(this.itemTouchHandler.itemView, item, item);
        }
        // The double tap is reported as consumed even when locked or when no callback exists.
        return true;
    }
}
