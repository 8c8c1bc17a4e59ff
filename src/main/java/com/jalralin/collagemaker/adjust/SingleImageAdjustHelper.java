/*
 * Refits the collage when at most one image remains. adjustSingleImage stores an image position
 * mode clamped to 7 or 1, and for exactly one image works out a display ratio from that mode, fits
 * a rectangle of that ratio into the preview area with a 30 dp bottom offset, and passes it to the
 * DisplayRectAdjuster built in the constructor.
 */
package com.jalralin.collagemaker.adjust;

import android.content.Context;
import android.graphics.Rect;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

public class SingleImageAdjustHelper {
    private Context context;
    private GridContainerItem gridContainer;
    private DisplayRectAdjuster translator;

    private SingleImageAdjustHelper(Context context, DisplayRectAdjuster.Callback presenter) {
        // Unlike DisplayRectAdjuster, this requires both arguments to be non-null.
        if (context == null || presenter == null) {
            throw new IllegalArgumentException("context or callback may not be null");
        }
        this.context = context;
        this.gridContainer = ItemUtils.getMainItem();
        this.translator = DisplayRectAdjuster.create(this.context, presenter);
    }

    public static SingleImageAdjustHelper create(Context context, DisplayRectAdjuster.Callback presenter) {
        return new SingleImageAdjustHelper(context, presenter);
    }

    /**
     * 调整单一图片。
     */
    public void adjustSingleImage() {
        if (this.gridContainer == null) {
            this.gridContainer = (GridContainerItem) ItemHolder.getInstance().mainItem;
        }
        if (this.gridContainer == null) {
            LogUtils.debug("ItemAdjustSingleImageHelper", "processItemsAdjustLayout failed: mGridContainerItem == null || pointFs == null");
            return;
        }
        // 多于一张图片时不做处理
        int currentImageItemSize = ItemUtils.getItemCount();
        // Two or more images return here with nothing changed, mode included.
        if (currentImageItemSize > 1) {
            LogUtils.debug("ItemAdjustSingleImageHelper", "currentImageItemSize > 1: not need adjust single image");
            return;
        }
        // 只保留模式7和模式1，其它模式改为1
        int currentImageItemMode = Preferences.getImagePositionMode(this.context, currentImageItemSize <= 1);
        // After the early return the count is 0 or 1, so any stored mode other than 7 or 1 becomes
        // 1, e.g. 3 becomes 1.
        if (currentImageItemSize <= 1 && currentImageItemMode != 7 && currentImageItemMode != 1) {
            currentImageItemMode = 1;
        }
        // The mode is stored even with no images, but the resize below needs exactly one.
        ItemUtils.setMainItemMode(currentImageItemMode);

        //  只处理一张照片图片的相应大小
        if (currentImageItemSize == 1) {
            float displayRatio = 0f;
            // Mode 7 takes the ratio from the single image itself; mode 1 uses the saved template
            // ratio.
            if (currentImageItemMode == 7) {
                displayRatio = ItemUtils.getItemAspectRatio(ItemUtils.getMainImageItem());
            } else {
                displayRatio = ItemUtils.loadTemplateRatio(this.context, true);
            }
            Rect previewRect = CollageUtils.getPreviewRect(this.context, true);
            Rect displayRect = CollageUtils.fitRectToRatioWithBottomOffset(previewRect,
                    displayRatio, DimensionUtils.dpToPx(this.context, 30f));
            LogUtils.debug("ItemAdjustSingleImageHelper", "删除直到一张照片且是原图模式，调整Item相应的宽高: ratio=" + displayRatio + ", displayRect=" + displayRect);
            this.translator.adjustToRect(displayRect);
        }
    }
}
