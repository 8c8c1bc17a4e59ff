/*
 * Runs when a long press fires on the grid: it sets the owner's longPressed flag, and when the
 * main container holds more than one image and is the current item, it marks and highlights the
 * selected image, stores it as the swap item, locks the grid, records it as pending, adds a
 * translucent copy to the item list, notifies the owner's callback and starts the drag preview.
 * Any exception is caught and logged, so none escapes run.
 */
package com.jalralin.collagemaker.adjust;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TranslucentImageItem;

class LongPressRunnable implements Runnable {
    final ItemAdjustSwapHelper owner;

    LongPressRunnable(ItemAdjustSwapHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Set before the checks, so the flag is true even when no swap starts.
            owner.longPressed = true;
            GridContainerItem g = (GridContainerItem) owner.itemManager.mainItem;
            if (g != null && !g.isSingleItem() && owner.itemManager.getCurrentItem() instanceof GridContainerItem) {
                GridImageItem selectedItem = g.getSelectedItem();
                selectedItem.selected = true;
                selectedItem.setHighlighted(true);
                owner.swapItem = selectedItem;
                // 锁定栅格
                g.setPlaceLocked(true);
                // 标记选中的ImageItem
                ItemUtils.setPendingItem(selectedItem);
                // 添加替换所需要的Item
                TranslucentImageItem translucentImageItem = TranslucentImageItem.copyOf(selectedItem);

                owner.itemManager.addItem(translucentImageItem);

                if (owner.callback != null) {
                    owner.callback.onSwapItemSelected((GridContainerItem) owner.itemManager.mainItem);
                }
                ItemAdjustSwapHelper.startDragPreview(owner);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error("ItemAdjustSwapHelper", "LongPressedRunnable occur exception", e);
        }
    }
}
