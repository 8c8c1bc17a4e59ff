package com.jalralin.collagemaker.adjust;

import android.view.View;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.TranslucentImageItem;

/**
 * Shows the drag preview of a swap once it has been added: both views are redrawn so the
 * highlighted cell and the translucent copy appear.
 */
class SwapStartRunnable implements Runnable {
    final View displayView;
    final View itemView;
    final GridImageItem swapItem;
    final TranslucentImageItem drawingItem;

    SwapStartRunnable(View displayView, View itemView, GridImageItem swapItem, TranslucentImageItem drawingItem) {
        this.displayView = displayView;
        this.itemView = itemView;
        this.swapItem = swapItem;
        this.drawingItem = drawingItem;
    }

    @Override
    public void run() {
        // Nothing is added or changed here. The copy must already be in the item list and the
        // highlight set before this runs; the redraw only makes them appear.
        this.displayView.invalidate();
        this.itemView.invalidate();
    }
}
