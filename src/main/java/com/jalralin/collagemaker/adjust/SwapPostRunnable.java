package com.jalralin.collagemaker.adjust;

import android.view.View;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TranslucentImageItem;

/**
 * Ends a drag that found no cell to swap with: the translucent copy is removed, the source cell is
 * shown again in its place, and both views are redrawn.
 */
class SwapPostRunnable implements Runnable {
    final View displayView;
    final View itemView;
    final GridImageItem swapItem;
    final TranslucentImageItem drawingItem;

    SwapPostRunnable(View displayView, View itemView, GridImageItem swapItem, TranslucentImageItem drawingItem) {
        this.displayView = displayView;
        this.itemView = itemView;
        this.swapItem = swapItem;
        this.drawingItem = drawingItem;
    }

    @Override
    public void run() {
        // The translucent copy leaves the item list before the redraw, so the next frame no longer
        // draws it.
        ItemHolder.getInstance().deleteItem(this.drawingItem);
        ItemUtils.setPendingItem(null);
        // Turning the highlight off returns the source cell to its normal look.
        this.swapItem.setHighlighted(false);
        // Both views are invalidated because the removal and the highlight change both alter what
        // is drawn.
        this.displayView.invalidate();
        this.itemView.invalidate();
    }
}
