/*
 * Refits a whole collage to a new display rectangle. adjustToRect is the single entry point: it
 * re-reads the three collage settings, tells the presenter the new size, resizes the grid and drag
 * region, then runs one pass per item kind (grid images, text, stickers, doodle, emoji) and marks
 * the main item dirty. Each pass reads the item's old layout size or fit scale before writing the
 * new size, then moves and uniformly scales the item to follow the change. The passes share the
 * cached grid container and settings fields but not results; a pass that finds nothing to adjust
 * returns false without stopping the rest.
 */
package com.jalralin.collagemaker.adjust;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem2;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ViewPort;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;

import java.util.List;

public class DisplayRectAdjuster {
    private Context context;
    /**
     * Main grid container; it may be null at construction, so adjustToRect fetches it again from
     * ItemHolder when needed.
     */
    private GridContainerItem gridContainer;
    /**
     * Holds ItemUtils.getCollageBorder; with gridHeight and gridSpacing it forms the three setting
     * arguments passed, in this order, to every GridImageItem.setGridPoints call here.
     */
    private float gridWidth;
    private float gridHeight;
    private float gridSpacing;
    /**
     * Must be a BaseImagePresenter when not null, because adjustToRect casts it to that type.
     */
    private Callback callback;

    private DisplayRectAdjuster(Context context, Callback callback) {
        // Throws only when both arguments are null; a single null argument is accepted and kept as
        // is.
        if (context == null && callback == null) {
            throw new IllegalArgumentException("context or callback may not be null");
        }
        this.context = context;
        this.callback = callback;
        this.gridContainer = ItemUtils.getMainItem();
        this.gridWidth = ItemUtils.getCollageBorder(this.context);
        this.gridHeight = ItemUtils.getCollageRadius(this.context);
        this.gridSpacing = ItemUtils.getCollageAbnormity(this.context);
    }

    /**
     * Plain factory over the private constructor; the presenter argument becomes the callback.
     */
    public static DisplayRectAdjuster create(Context context, Callback presenter) {
        return new DisplayRectAdjuster(context, presenter);
    }

    /**
     * 调整Item到制定的矩形。
     */
    public void adjustToRect(Rect displayRect) {
        // The constructor may run before a main item exists, so the container is looked up again
        // here and cached for later calls.
        if (this.gridContainer == null) {
            this.gridContainer = (GridContainerItem) ItemHolder.getInstance().mainItem;
        }
        // Nothing is changed when either is missing; the call only logs and returns.
        if (this.gridContainer == null || displayRect == null) {
            LogUtils.debug("ItemAdjustRatioHelper", "mGridContainerItem == null || displayRect == null");
            return;
        }
        // 刷新系配置值
        this.gridWidth = ItemUtils.getCollageBorder(this.context);
        this.gridHeight = ItemUtils.getCollageRadius(this.context);
        this.gridSpacing = ItemUtils.getCollageAbnormity(this.context);

        LogUtils.debug("ItemAdjustRatioHelper", "displayRect=" + displayRect);

        // 更新系统设置
        if (this.callback != null) {
            // The cast below throws ClassCastException unless the callback is a
            // BaseImagePresenter; the presenter hears of the new size before the grid and items
            // are changed.
            int displayWidth = displayRect.width();
            int displayHeight = displayRect.height();
            ((BaseImagePresenter) this.callback).processChangedDisplaySize(displayWidth, displayHeight);
        }

        // 修改GridSize
        PhotoGridManager.setGridSize(displayRect.width(), displayRect.height());
        // The drag helper for this context is given the full display rectangle, not only its width
        // and height.
        AdjustDragHelper dragHelper = AdjustDragHelper.getInstance(this.context);
        dragHelper.setDragRegionSize(displayRect);

        // =====调整相片=====
        final boolean adjustImageItemSuccess = translateAndScaleImageItems(displayRect);

        // =====调整文字=====
        final boolean adjustTextItemsSuccess = translateAndScaleTextItems(displayRect);

        // =====调整贴纸=====
        final boolean adjustStickerSuccess = translateAndScaleStickerItems(displayRect);

        // =====调整涂鸦=====
        final boolean adjustDoodleSuccess = translateAndScaleDoodleItem(displayRect);

        // ======调整Emoji=====
        final boolean adjustEmojiSuccess = translateAndScaleEmojiItems(displayRect);

        // 标记为Dirty
        ItemUtils.setMainItemDirty(true);

        // Every pass runs whatever the others returned; only the grid-image result is logged, and
        // none is returned to the caller.
        LogUtils.debug("ItemAdjustRatioHelper", "processResult=" + adjustImageItemSuccess);
    }

    /**
     * 调整栅格图片。
     * @return 是否成功。
     */
    private boolean translateAndScaleImageItems(Rect displayRect) {
        // True only when at least one grid image item was refitted; with an empty list the
        // container is left unchanged.
        boolean ret = false;
        int displayWidth = displayRect.width();
        int displayHeight = displayRect.height();
        if (this.gridContainer == null) {
            LogUtils.debug("ItemAdjustRatioHelper", "translateAndScaleImageItems failed: mGridContainerItem == null");
            ret = false;
        } else { // imageItems
            List<GridImageItem> imageItems = ItemUtils.getMainImageItems();
            if (imageItems == null || imageItems.size() <= 0) {
                LogUtils.debug("ItemAdjustRatioHelper", "translateAndScaleImageItems failed: imageItems == null || imageItems.size() <= 0");
                ret = false;
            } else {
                // 更新GridContainer的宽高
                gridContainer.setGridSpacing(displayWidth);
                // setGridSpacing receives the display width and setGridMode the display height;
                // RatioAdjustHelper later reads them back through getGridSpacing and getGridMode
                // as the last two setGridPoints arguments.
                gridContainer.setGridMode(displayHeight);
                gridContainer.setLayoutWidth(displayWidth);
                gridContainer.setLayoutHeight(displayHeight);
                gridContainer.refreshBackground(); // 刷新前景背景框

                // 更新图片Items
                for (GridImageItem bgImageItem : imageItems) {
                    // The same viewport object is read again after setGridPoints, so its bounds,
                    // centre and the fit scale must be captured before that call.
                    ViewPort imageViewPort = bgImageItem.getLayout();
                    RectF previousRect = imageViewPort.getBounds();
                    float previousCurrentScale = bgImageItem.getFitScale();
                    float preX = imageViewPort.getCenter().x;
                    float preY = imageViewPort.getCenter().y;

                    // 这里制定了displaySize对图片Item进行偏移、缩放操作
                    bgImageItem.setLastWidth(displayWidth);
                    bgImageItem.setLastHeight(displayHeight);
                    // The item's own current corner points are reused, so the cell keeps its
                    // outline while the new display size and the three settings are applied.
                    bgImageItem.setGridPoints(imageViewPort.getAllPoints(), this.gridWidth, this.gridHeight, this.gridSpacing, displayWidth, displayHeight, false);

                    RectF currentRect = imageViewPort.getBounds();
                    float currentX = imageViewPort.getCenter().x;
                    float currentY = imageViewPort.getCenter().y;
                    float currentCurrentScale = bgImageItem.getFitScale();

                    // scaleXY only goes to the log; the applied factor is the ratio of fit scales,
                    // e.g. 0.5 before and 0.8 after gives 1.6.
                    float scaleXY = bgImageItem.calcScale(previousRect, currentRect);
                    float scale = currentCurrentScale / previousCurrentScale;
                    LogUtils.debug("ItemAdjustRatioHelper", "scaleXY=" + scaleXY + "baseScale=" + scale);
                    // Scaling is done about the old centre first, then the item moves by the
                    // centre's shift, e.g. old centre (200, 300) and new (150, 300) give a move of
                    // (-50, 0).
                    bgImageItem.scaleUniform(scale, preX, preY);
                    float dXPx = currentX - preX;
                    float dYPx = currentY - preY;

                    bgImageItem.translate(dXPx, dYPx);
                }
                ret = true;
            } // end imageItems
        } // end if mGridContainerItem
        return ret;
    }

    /**
     * 调整文字Item。
     */
    private boolean translateAndScaleTextItems(Rect displayRect) {
        // Returns false when there are no text items; otherwise every one is moved and scaled and
        // true is returned.
        boolean ret = false;
        int newDisplayWidth = displayRect.width();
        int newDisplayHeight = displayRect.height();
        List<GraphicItem> textItems = ItemUtils.getTextItems();
        if (textItems == null || textItems.size() <= 0) {
            LogUtils.debug("ItemAdjustRatioHelper", "translateAndScaleTextItems failed: textItems.size() <= 0");
            ret = false;
        } else {
            // The double cast does no check, so every element of the text list must be a TextItem
            // or the loop throws ClassCastException.
            for (TextItem textItem : (List<TextItem>) (List<?>) textItems) {
                // 添加文字变换处理，根据最小边缩放
                // 旧的显示矩形
                RectF previousDisplayRect = textItem.getBounds();
                // The old layout size must be read here, before setLayoutWidth and setLayoutHeight
                // overwrite it below.
                float displayWidth = textItem.getLayoutWidth();
                float displayHeight = textItem.getLayoutHeight();
                float previousCenterX = previousDisplayRect.centerX();
                float previousCenterY = previousDisplayRect.centerY();
                // Scale follows the shorter side: old layout 1000x800 and new 600x600 give 600 /
                // 800 = 0.75. Math.min of the two floats makes this a float division.
                float scaleXY = Math.min(newDisplayWidth, newDisplayHeight) / Math.min(displayWidth, displayHeight);
                // 更新Item的新宽高
                textItem.setLayoutWidth(newDisplayWidth);
                textItem.setLayoutHeight(newDisplayHeight);

                LogUtils.debug("ItemAdjustRatioHelper", "previousDisplayRect=" + previousDisplayRect);
                // 按新旧宽高比例平移
                float dXRatio = (newDisplayWidth / displayWidth) - 1.0f;
                float dYRatio = (newDisplayHeight / displayHeight) - 1.0f;

                float translateDX = dXRatio * previousCenterX;
                float translateDY = dYRatio * previousCenterY;

                textItem.translate(translateDX, translateDY);

                // 缩放中心点跟随Translate变换
                RectF currentDisplayRect = textItem.getBounds();

                float currentCenterX = currentDisplayRect.centerX();
                float currentCenterY = currentDisplayRect.centerY();

                textItem.scaleUniform(scaleXY, currentCenterX, currentCenterY);

                // Only fixed-width text rebuilds its layouts after the scale.
                if (textItem.isFixedWidth()) {
                    textItem.rebuildLayouts();
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * 调整贴纸。
     */
    private boolean translateAndScaleStickerItems(Rect displayRect) {
        // Same move and shorter-side scale as the text pass, applied to ItemHolder's shape items
        // without any layout rebuild; returns false when that list is null or empty.
        boolean ret = false;
        int newDisplayWidth = displayRect.width();
        int newDisplayHeight = displayRect.height();
        List<GraphicItem> stickerItems = ItemHolder.getInstance().shapeItems;
        if (stickerItems == null || stickerItems.size() <= 0) {
            LogUtils.debug("ItemAdjustRatioHelper", "translateAndScaleStickerItems failed: stickerItems.size() <= 0");
            ret = false;
        } else {
            // The unchecked cast needs every shape item to be an EmojiItem2, otherwise the loop
            // throws ClassCastException.
            for (EmojiItem2 textItem : (List<EmojiItem2>) (List<?>) stickerItems) {
                // 根据最小边缩放
                // 旧的显示矩形
                RectF previousDisplayRect = textItem.getBounds();
                // Read before the setLayout calls below replace them; this old size feeds both the
                // scale and the move ratios.
                float displayWidth = textItem.getLayoutWidth();
                float displayHeight = textItem.getLayoutHeight();

                float previousCenterX = previousDisplayRect.centerX();
                float previousCenterY = previousDisplayRect.centerY();
                float scaleXY = Math.min(newDisplayWidth, newDisplayHeight) / Math.min(displayWidth, displayHeight);
                // 更新Item的新宽高
                textItem.setLayoutWidth(newDisplayWidth);
                textItem.setLayoutHeight(newDisplayHeight);
                // 按新旧宽高比例平移
                float dXRatio = (newDisplayWidth / displayWidth) - 1.0f;
                float dYRatio = (newDisplayHeight / displayHeight) - 1.0f;

                float translateDX = dXRatio * previousCenterX;
                float translateDY = dYRatio * previousCenterY;


                textItem.translate(translateDX, translateDY);

                // 缩放中心点跟随Translate变换
                RectF currentDisplayRect = textItem.getBounds();

                float currentCenterX = currentDisplayRect.centerX();
                float currentCenterY = currentDisplayRect.centerY();

                textItem.scaleUniform(scaleXY, currentCenterX, currentCenterY);
            } // end for stickerItems
            ret = true;
        } // end stickerItems
        return ret;
    }

    /**
     * 调整doodle。
     */
    private boolean translateAndScaleDoodleItem(Rect displayRect) {
        // Only the aux doodle item is adjusted, and only when ItemUtils.isAuxItem accepts it and
        // it is enabled; otherwise the result is false.
        boolean ret = false;
        int newDisplayWidth = displayRect.width();
        int newDisplayHeight = displayRect.height();
        DoodleItem doodleItem = ItemUtils.getAuxItem();
        if (!ItemUtils.isAuxItem(doodleItem) || !doodleItem.isEnabled()) {
            LogUtils.debug("ItemAdjustRatioHelper", "translateAndScaleDoodleItem failed: DoodleItem == null");
            ret = false;
        } else {
            // 根据最小边缩放
            // 旧的显示矩形
            RectF previousDisplayRect = doodleItem.getBounds();
            // Old layout size; offsets and scale are all computed from it before setLayoutWidth
            // and setLayoutHeight replace it.
            float displayWidth = doodleItem.getLayoutWidth();
            float displayHeight = doodleItem.getLayoutHeight();

            float previousCenterX = previousDisplayRect.centerX();
            float previousCenterY = previousDisplayRect.centerY();

            // 按新旧宽高比例平移
            float dXRatio = (newDisplayWidth / displayWidth) - 1.0f;
            float dYRatio = (newDisplayHeight / displayHeight) - 1.0f;

            float translateDX = dXRatio * previousCenterX;
            float translateDY = dYRatio * previousCenterY;
            float scaleXY = Math.min(newDisplayWidth, newDisplayHeight) / Math.min(displayWidth, displayHeight);


            LogUtils.debug("ItemAdjustRatioHelper", "translateAndScaleDoodleItem offsetX = " + translateDX + ",offsetY = " +
                    translateDY + ",scale = " + scaleXY);
            doodleItem.setLayoutWidth(newDisplayWidth);
            doodleItem.setLayoutHeight(newDisplayHeight);
            doodleItem.translate(translateDX, translateDY);
            RectF currentDisplayRect = doodleItem.getBounds();

            float currentCenterX = currentDisplayRect.centerX();
            float currentCenterY = currentDisplayRect.centerY();
            // The uniform scale is applied through transform, centred on the bounds read after the
            // translate.
            doodleItem.transform(translateDX, translateDY, scaleXY, scaleXY, currentCenterX, currentCenterY);

            ret = true;
        } // end doodle
        return ret;
    }

    /**
     * 调整Emoji。
     */
    private boolean translateAndScaleEmojiItems(Rect displayRect) {
        // Scans every item and adjusts only EmojiItem instances, with the same proportional move
        // and shorter-side scale as the text pass.
        boolean ret = false;

        int newDisplayWidth = displayRect.width();
        int newDisplayHeight = displayRect.height();
        List<GraphicItem> graphicItems = ItemUtils.getAllItems();
        for (GraphicItem graphicItem : graphicItems) {
            if (graphicItem instanceof EmojiItem) {
                EmojiItem emojiItem = (EmojiItem) graphicItem;
                // 根据最小边缩放
                // 旧的显示矩形
                RectF previousDisplayRect = emojiItem.getBounds();
                float displayWidth = emojiItem.getLayoutWidth();
                float displayHeight = emojiItem.getLayoutHeight();

                float previousCenterX = previousDisplayRect.centerX();
                float previousCenterY = previousDisplayRect.centerY();
                float scaleXY = Math.min(newDisplayWidth, newDisplayHeight) / Math.min(displayWidth, displayHeight);

                // 按新旧宽高比例平移
                float dXRatio = (newDisplayWidth / displayWidth) - 1.0f;
                float dYRatio = (newDisplayHeight / displayHeight) - 1.0f;

                float translateDX = dXRatio * previousCenterX;
                float translateDY = dYRatio * previousCenterY;


                // The layout size is replaced only after the offsets and scale were computed from
                // the old one.
                emojiItem.setLayoutWidth(newDisplayWidth);
                emojiItem.setLayoutHeight(newDisplayHeight);
                emojiItem.translate(translateDX, translateDY);
                RectF currentDisplayRect = emojiItem.getBounds();

                float currentCenterX = currentDisplayRect.centerX();
                float currentCenterY = currentDisplayRect.centerY();
                emojiItem.scaleUniform(scaleXY, currentCenterX, currentCenterY);
            }
            // Set for every item, emoji or not, so the result is true for any non-empty item list.
            ret = true;
        }
        return ret;
    }

    /**
     * Empty marker type; adjustToRect treats a non-null callback as a BaseImagePresenter.
     */
    public interface Callback {

    }
}
