/*
 * Drives the long-press drag that swaps two images inside the main grid. scheduleLongPress posts a
 * runnable after the system long-press timeout, and a second finger going down, cancelLongPress
 * and finishSwap remove it. While the main grid is place-locked, onDrag moves the translucent
 * priority item with the finger and highlights the cell under it. On release, finishSwap finds the
 * grid under the finger, swaps the stored swap item with that grid's selected cell, notifies the
 * callback, then unlocks the grid and deals with the drag preview. The items searched come from
 * the ItemHolder singleton.
 */
package com.jalralin.collagemaker.adjust;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TranslucentImageItem;

public class ItemAdjustSwapHelper {

    /**
     * Set non-null by the constructor; it receives swap events and supplies the display view.
     */
    SwapCallback callback;

    /**
     * Grid cell picked up for swapping; only assigned through setSwapItem.
     */
    GridImageItem swapItem;

    /**
     * View the long-press runnable is posted to and removed from. It is the constructor's
     * displayView, which may differ from the callback's display view.
     */
    View itemView;

    ItemHolder itemManager;

    /**
     * scheduleLongPress and cancelLongPress clear this; while it is set, finishSwap returns true
     * even if nothing was swapped.
     */
    boolean longPressed = false;

    private Runnable longPressRunnable;

    public interface SwapCallback {
        void onSwapItems(GraphicItem graphicItem, GraphicItem graphicItem2);

        void onSwapItemSelected(GraphicItem graphicItem);

        void onSwapFinished(GraphicItem graphicItem, GraphicItem graphicItem2);

        void onSwapStateChanged(int state);

        View getDisplayView();
    }

    /**
     * Redraws both the callback's display view and itemView, since they can be different views.
     */
    private void invalidateViews() {
        View displayView = getDisplayView();
        if (displayView != null) {
            displayView.invalidate();
        }
        View view = this.itemView;
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * Call when the finger lifts. Returns true if a swap happened or the long press had fired, so
     * the caller can treat the event as consumed.
     */
    public boolean finishSwap(MotionEvent ev) {
        GridImageItem currentSwapItem;
        if (this.itemView == null || ev == null) {
            LogUtils.log("ItemAdjustSwapHelper", "mItemView == null || ev == null may not be null");
            return false;
        }
        this.itemView.removeCallbacks(this.longPressRunnable);
        boolean swapped = false;
        GridContainerItem mainItem = ItemUtils.getMainItem();
        if (mainItem != null && mainItem.isPlaceLocked() && this.swapItem != null) {
            GridImageItem targetItem = null;
            // Searches from the end of the item list down, so the matching grid nearest the end
            // wins.
            int i = this.itemManager.items.size() - 1;
            while (true) {
                if (i < 0) {
                    break;
                }
                GraphicItem item = this.itemManager.items.get(i);
                if (item.contains(ev.getX(), ev.getY()) && (item instanceof GridContainerItem)) {
                    targetItem = ((GridContainerItem) item).getSelectedItem();
                    break;
                }
                i--;
            }
            // Dropping a cell on itself or on no cell skips the swap, but the grid is still
            // deselected, unlocked and unhighlighted below.
            if (targetItem != null && targetItem != this.swapItem && this.callback != null) {
                LogUtils.log("ItemAdjustSwapHelper", "start swap grid");
                GridImageItem sourceItem = this.swapItem;
                GridContainerItem grid = ItemUtils.getMainItem();
                if (ItemUtils.isMainItem(grid)) {
                    grid.swapItems(sourceItem, targetItem);
                }
                ItemUtils.clearItemsAndHolder();
                this.callback.onSwapItems(this.swapItem, targetItem);
                // State 2 is sent only after a completed swap.
                this.callback.onSwapStateChanged(2);
                LogUtils.log("ItemAdjustSwapHelper", "finished swap grid");
                swapped = true;
            }
            mainItem.setSelected(false);
            mainItem.setPlaceLocked(false);
            mainItem.setItemsHighlighted(false);
        }
        TranslucentImageItem priorityItem = (TranslucentImageItem) this.itemManager.priorityItem;
        // After a completed swap with a translucent preview, the preview is deleted and the
        // pending item cleared. Otherwise a SwapPostRunnable is posted with the preview and the
        // swap item, and the callback gets onSwapItems with a null target.
        if (!(priorityItem instanceof TranslucentImageItem) || !swapped) {
            View displayView = getDisplayView();
            TranslucentImageItem drawingItem = ItemUtils.getPriorityItem();
            if (displayView != null && (drawingItem instanceof TranslucentImageItem) && this.itemView != null && (currentSwapItem = this.swapItem) != null && (currentSwapItem instanceof GridImageItem)) {
                displayView.post(new SwapPostRunnable(displayView, this.itemView, currentSwapItem, drawingItem));
                SwapCallback swapCallback = this.callback;
                if (swapCallback != null) {
                    swapCallback.onSwapItems(this.swapItem, null);
                }
            }
        } else {
            this.itemManager.deleteItem(priorityItem);
            ItemUtils.setPendingItem(null);
        }
        invalidateViews();
        if (swapped || this.longPressed) {
            return true;
        }
        return false;
    }

    /**
     * Any pending runnable is removed first, so a repeated down restarts the timeout instead of
     * stacking posts.
     */
    public boolean scheduleLongPress(MotionEvent ev) {
        if (this.itemView == null || this.callback == null || ev == null) {
            LogUtils.log("ItemAdjustSwapHelper", "mItemView == null || mCallback == null || ev == null may not be null");
            return false;
        }
        if (this.longPressed) {
            this.longPressed = false;
        }
        this.itemView.removeCallbacks(this.longPressRunnable);
        this.itemView.postDelayed(this.longPressRunnable, ViewConfiguration.getLongPressTimeout());
        return true;
    }

    /**
     * Throws IllegalArgumentException if any argument is null; context is checked but not stored.
     */
    private ItemAdjustSwapHelper(Context context, View displayView, SwapCallback swapCallback) {
        if (context == null || swapCallback == null || displayView == null) {
            throw new IllegalArgumentException("context or callback, displayView may not be null");
        }
        this.callback = swapCallback;
        this.itemView = displayView;
        this.itemManager = ItemHolder.getInstance();
        this.longPressRunnable = new LongPressRunnable(this);
    }

    public static ItemAdjustSwapHelper create(Context context, View displayView, SwapCallback swapCallback) {
        return new ItemAdjustSwapHelper(context, displayView, swapCallback);
    }

    /**
     * Acts only on ACTION_POINTER_DOWN (masked action 5, a second finger): it cancels the pending
     * long press, redraws and returns true. Any other action returns false.
     */
    public boolean onPointerDown(MotionEvent ev) {
        if (this.itemView == null || ev == null) {
            LogUtils.log("ItemAdjustSwapHelper", "mItemView == null || ev == null may not be null");
            return false;
        }
        if (ev.getActionMasked() != 5) {
            return false;
        }
        this.itemView.removeCallbacks(this.longPressRunnable);
        invalidateViews();
        return true;
    }

    /**
     * Also clears longPressed, so a following finishSwap returns false unless a swap actually
     * happens.
     */
    public void cancelLongPress() {
        Runnable runnable = this.longPressRunnable;
        if (runnable == null || this.itemView == null) {
            LogUtils.log("ItemAdjustSwapHelper", "remove runnable failed: mLongPressedRunnable == null || mItemView == null");
        }
        this.longPressed = false;
        this.itemView.removeCallbacks(runnable);
    }

    /**
     * Moves the preview only while the main grid is place-locked. Returns true after highlighting
     * the selected cell of the grid under the finger, and false otherwise. Highlights are not
     * cleared here; finishSwap turns them off.
     */
    public boolean onDrag(MotionEvent ev, float deltaX, float deltaY) {
        TranslucentImageItem selectedItem = (TranslucentImageItem) this.itemManager.priorityItem;
        GridContainerItem gridItem = (GridContainerItem) this.itemManager.mainItem;
        if (selectedItem == null || gridItem == null) {
            return false;
        }
        if (!gridItem.isPlaceLocked()) {
            return false;
        }
        selectedItem.translate(deltaX, deltaY);
        int i = this.itemManager.items.size() - 1;
        while (true) {
            if (i < 0) {
                break;
            }
            GraphicItem item = this.itemManager.items.get(i);
            if (item.contains(ev.getX(), ev.getY()) && (item instanceof GridContainerItem)) {
                ((GridContainerItem) item).getSelectedItem().setHighlighted(true);
                invalidateViews();
                return true;
            }
            i--;
        }
        View view = getDisplayView();
        if (view == null) {
            return false;
        }
        view.invalidate();
        return false;
    }

    /**
     * A non-grid item is logged but ignored, leaving any earlier swap item in place.
     */
    public void setSwapItem(GraphicItem swapGraphicItem) {
        StringBuilder sb = new StringBuilder();
        sb.append("set swap image item=");
        sb.append(swapGraphicItem);
        LogUtils.log("ItemAdjustSwapHelper", sb.toString());
        if (swapGraphicItem instanceof GridImageItem) {
            this.swapItem = (GridImageItem) swapGraphicItem;
        }
    }

    /**
     * Releases the place lock only when no long press has fired, so a running drag keeps the grid
     * locked until finishSwap.
     */
    public void clearSwapState() {
        GridContainerItem mainItem = ItemUtils.getMainItem();
        if (!this.longPressed && ItemUtils.isMainItem(mainItem)) {
            mainItem.setPlaceLocked(false);
        }
    }

    final View getDisplayView() {
        SwapCallback swapCallback = this.callback;
        if (swapCallback != null) {
            return swapCallback.getDisplayView();
        }
        return null;
    }

    // Posts the start runnable for the swap item on the display view and notifies the callback.
    static void startDragPreview(ItemAdjustSwapHelper helper) {
        View displayView = helper.getDisplayView();
        TranslucentImageItem drawingItem = ItemUtils.getPriorityItem();
        if (displayView != null && drawingItem instanceof TranslucentImageItem) {
            View view = helper.itemView;
            if (view != null) {
                GridImageItem currentSwapItem = helper.swapItem;
                if (currentSwapItem instanceof GridImageItem) {
                    displayView.post(new SwapStartRunnable(displayView, view, currentSwapItem, drawingItem));
                }
            }
        }
        // onSwapFinished is called with a null second item even when nothing was posted.
        SwapCallback swapCallback = helper.callback;
        if (swapCallback != null) {
            swapCallback.onSwapFinished(helper.swapItem, null);
        }
    }
}
