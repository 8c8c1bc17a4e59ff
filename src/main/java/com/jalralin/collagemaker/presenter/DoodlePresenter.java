/*
 * Drives doodle drawing on one auxiliary DoodleItem, fetched from ItemUtils on each call.
 * addDoodle creates and registers that item when none exists. Every other method skips its change
 * when the item is absent, and the setters then return false. So addDoodle must run first for
 * width, color and eraser settings to take effect. Clear, undo and redo reset the panel even when
 * there is no item.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.mvp.view.IDoodleView2;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;

public class DoodlePresenter extends BaseImagePresenter<IDoodleView2> {

    @Override
    public String getTag() {
        return "ImageDoodlePresenter";
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    /**
     * Width and height set the layout size and handle points only when the item is created; an
     * existing item keeps its size. The item then becomes the only selected item, and the method
     * always returns true.
     */
    public boolean addDoodle(int width, int height) {
        DoodleItem doodleItem = ItemUtils.getAuxItem();
        if (doodleItem == null) {
            doodleItem = new DoodleItem();
            doodleItem.setLayoutWidth(width);
            doodleItem.setLayoutHeight(height);
            doodleItem.updateHandlePoints();
            ItemHolder.getInstance().addItem(doodleItem);
        }
        // The current stroke group is closed whether the item is new or reused.
        doodleItem.finishStrokeGroup();
        ItemHolder.getInstance().deselectAll();
        ItemHolder.getInstance().selectItem(doodleItem);
        return true;
    }

    public boolean setDoodleWidth(float width) {
        DoodleItem doodleItem = ItemUtils.getAuxItem();
        if (doodleItem != null) {
            doodleItem.setStrokeWidth(width);
            return true;
        }
        return false;
    }

    public void clearDoodle() {
        DoodleItem doodleItem = ItemUtils.getAuxItem();
        if (doodleItem != null) {
            doodleItem.refresh();
        }
        view.resetPanel();
    }

    public boolean redoDoodle() {
        boolean temp = false;
        DoodleItem doodleItem = ItemUtils.getAuxItem();
        if (doodleItem != null) {
            // A result of -1 from redo makes the method return false; any other value gives true.
            temp = (doodleItem.redo() != -1);
        }
        view.resetPanel();
        return temp;
    }

    public boolean undoDoodle() {
        boolean temp = false;
        DoodleItem doodleItem = ItemUtils.getAuxItem();
        if (doodleItem != null) {
            // Same rule as redo: -1 from undo yields false.
            temp = (doodleItem.undo() != -1);
        }
        view.resetPanel();
        return temp;
    }

    public boolean setDoodleColor(int color) {
        DoodleItem doodleItem = ItemUtils.getAuxItem();
        if (doodleItem != null) {
            doodleItem.setColor(color);
            return true;
        }
        return false;
    }

    /**
     * The flag turns eraser mode on or off on the doodle item.
     */
    public boolean setProgressVisible(boolean visible) {
        DoodleItem doodleItem = ItemUtils.getAuxItem();
        if (doodleItem != null) {
            doodleItem.setEraser(visible);
            return true;
        }
        return false;
    }
}
