/*
 * Applies a new set of grid cell outlines to the collage. applyLayout hands the point arrays to
 * the grid container, then refits each grid image item to its own array, scaling it by the change
 * in fit scale and moving it by the change in viewport centre. It needs exactly one point array
 * per item, matched by list position.
 */
package com.jalralin.collagemaker.adjust;

import android.content.Context;
import android.graphics.PointF;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ViewPort;

import java.util.Arrays;
import java.util.List;

public class RatioAdjustHelper {
    private Context context;
    private GridContainerItem gridContainer;

    private RatioAdjustHelper(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context may not be null");
        }
        this.context = context;
        this.gridContainer = ItemUtils.getMainItem();
    }

    public static RatioAdjustHelper create(Context context) {
        return new RatioAdjustHelper(context);
    }

    /**
     * 应用新的布局。
     */
    public void applyLayout(PointF[][] pointFs) {
        // The container is looked up again when the constructor ran before a main item existed.
        if (this.gridContainer == null) {
            this.gridContainer = (GridContainerItem) ItemHolder.getInstance().mainItem;
        }
        if (this.gridContainer == null || pointFs == null) {
            LogUtils.debug("ItemAdjustRatioHelper", "processItemsAdjustLayout failed: mGridContainerItem == null || pointFs == null");
            return;
        }

        int currentImageItemSize = ItemUtils.getItemCount();
        // One outline per item is required; a count mismatch leaves the layout untouched.
        if (pointFs.length != currentImageItemSize) {
            LogUtils.debug("ItemAdjustRatioHelper", "processItemsAdjustLayout failed: pointFs.length != currentImageItemSize");
            return;
        }
        List<GridImageItem> gridImageItems = gridContainer.getGridImageItems();
        // 拷贝系统配置
        float borderWidth = ItemUtils.getCollageBorder(this.context);
        float borderRadius = ItemUtils.getCollageRadius(this.context);
        float abnormity = ItemUtils.getCollageAbnormity(this.context);
        gridContainer.setGridLayout(pointFs);
        // 更新所有Item的Layout
        for (GridImageItem bgImageItem : gridImageItems) {
            ViewPort imageViewPort = bgImageItem.getLayout();
            bgImageItem.refreshBounds();
            // getGridSpacing and getGridMode fill the same two setGridPoints slots that
            // DisplayRectAdjuster fills with the display width and height it stored through
            // setGridSpacing and setGridMode.
            int currentGridSpacing = gridContainer.getGridSpacing();
            int currentGridLayoutWidth = gridContainer.getGridMode();
            float previousCurrentScale = bgImageItem.getFitScale();
            float preX = imageViewPort.getCenter().x;
            float preY = imageViewPort.getCenter().y;
            // Item i takes pointFs[i], found by its position in the container's list.
            bgImageItem.setGridPoints(Arrays.asList(pointFs[gridImageItems.indexOf(bgImageItem)]), borderWidth, borderRadius, abnormity, currentGridSpacing, currentGridLayoutWidth, false);
            float currentX = imageViewPort.getCenter().x;
            float currentY = imageViewPort.getCenter().y;
            float currentCurrentScale = bgImageItem.getFitScale();
            // Example: fit scale 0.5 before and 0.75 after gives 1.5; centre (100, 200) becoming
            // (130, 180) gives a move of (30, -20), applied after scaling about the old centre.
            float scale = currentCurrentScale / previousCurrentScale;
            float dXPx = currentX - preX;
            float dYPx = currentY - preY;

            bgImageItem.scaleUniform(scale, preX, preY);
            bgImageItem.translate(dXPx, dYPx);
        }
    }

}
