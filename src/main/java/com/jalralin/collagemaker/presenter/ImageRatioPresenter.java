/*
 * Applies a chosen aspect ratio to the collage display area. Each change resizes the crop
 * controller's rectangle, and while the main item is locked it may also switch the image position
 * mode and persist it in Preferences. updateDisplayRect takes a ready-made rectangle, while
 * restorePosition computes one from a ratio and stores that ratio as the template ratio.
 */
package com.jalralin.collagemaker.presenter;

import android.graphics.Rect;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.adjust.DisplayRectAdjuster;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.ImageRatioView;

public class ImageRatioPresenter extends BaseImagePresenter<ImageRatioView> implements DisplayRectAdjuster.Callback {

    public ImageRatioPresenter() {}

    @Override
    public String getTag() {
        return "ImageRatioPresenter";
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    public void updateDisplayRect(Rect adjustedRect) {
        // Mode 1 is set and saved only when the main item is both locked and in crop mode, and the
        // rectangle is applied in every case.
        if (ItemUtils.isMainItemLocked()) {
            if (ItemUtils.isCropMode()) {
                setImageMode(1);
                Preferences.setImagePositionMode(context, 1);
            }
        }
        cropController.adjustToRect(adjustedRect);
        view.setSelectedTab(3);
    }

    /**
     * Negative ratios are rejected with false. Otherwise the ratio is saved, the rectangle is
     * fitted to it with a 30 dp bottom offset, and the panel is reset.
     */
    public boolean restorePosition(int type, float ratio, Rect adjustableRect) {
        if (ratio < 0) {
            return false;
        }
        LogUtils.d("ImageRatioPresenter", "Restore position mode=" + type + ", ratio=" + ratio);
        // Mode 7 is switched and persisted only for a locked main item with type 7, and other
        // types leave the mode unchanged.
        if (ItemUtils.isMainItemLocked()) {
            if (type == 7) {
                setImageMode(7);
                Preferences.setImagePositionMode(context, 7);
            }
        }
        ItemUtils.saveTemplateRatio(context, ratio, ItemUtils.isMainItemLocked());
        Rect newRect = CollageUtils.fitRectToRatioWithBottomOffset(adjustableRect, ratio, DimensionUtils.dpToPx(context, 30.0f));
        cropController.adjustToRect(newRect);
        view.resetPanel();
        return true;
    }
}
