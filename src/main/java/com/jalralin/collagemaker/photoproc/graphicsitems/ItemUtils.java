/*
 * Static helpers over the ItemHolder singleton. They cover type predicates, accessors for the grid
 * container and its selected cell, and bulk lock toggles over items. They also read and write
 * template, border and radius preferences and hit-test the border segments of a grid cell. Most
 * main-item getters fall back to a fixed value (null, 0, -1, 1 or 4) when there is no grid
 * container, so callers can call them without checking first.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.baseutils.geometry.Line;
import com.jalralin.baseutils.geometry.Size;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.AbnormityLayouts;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import base.app.basic.helpers.AbTestPrefs;
import photocollage.photoeditor.photocollageeditor.R;

public class ItemUtils {

    /**
     * Reset to false only by clearAllItems here; the main item's own change flag is separate and
     * handled by isMainItemDirty and setMainItemDirty.
     */
    public static boolean dirty;

    /**
     * The cast yields null when no priority item is set.
     */
    public static TranslucentImageItem getPriorityItem() {
        return (TranslucentImageItem) ItemHolder.getInstance().priorityItem;
    }

    public static boolean hasActiveSticker() {
        for (GraphicItem item : ItemHolder.getInstance().items) {
            // True when any sticker in items is both enabled and currently drawing.
            if (item instanceof EmojiItem && item.isEnabled() && ((EmojiItem) item).isDrawing()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasUnfinishedSticker() {
        for (GraphicItem item : ItemHolder.getInstance().items) {
            // A sticker counts as unfinished while its second lock is unset, the same test
            // removeUnfinishedStickers uses.
            if ((item instanceof EmojiItem) && !((EmojiItem) item).isLocked2()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImageSelected() {
        // Only checks that a grid container exists; the container's cell selection is not
        // consulted.
        final GridContainerItem mainItem = getMainItem();
        return isMainItem(mainItem);
    }

    public static boolean isMainItemBusy() {
        final GridContainerItem mainItem = getMainItem();
        // Busy means the container reports all filters enabled; false without a container.
        return (mainItem != null && mainItem.areAllFiltersEnabled());
    }

    public static boolean isCropMode() {
        // True when the container's position mode is 7, the value refreshCurrentItem and
        // getMainItemBounds also test; with no container the mode reads 0, so false.
        return (getMainItemMode() == 7);
    }

    public static boolean hasSelectedItem() {
        // Requires both a set index and a resolvable current item; a priority item alone, with
        // selectedIndex -1, still gives false.
        return ((ItemHolder.getInstance().selectedIndex != -1) && (null != getCurrentItemOrNull()));
    }

    public static boolean isMainItemLocked() {
        final GridContainerItem mainItem = getMainItem();
        // Treated as locked when the container holds a single item.
        return (mainItem != null && mainItem.isSingleItem());
    }

    public static float getCollageBorder(Context context) {
        // A single-item container gets no border; otherwise the stored percentage, 1 by default.
        return (isMainItemLocked() ? 0.f : Preferences.getPreferences(context).getFloat("CollagePercentageBorder", 1.f));
    }

    public static boolean hasPlainText() {
        // True when any text item has its shadow enabled.
        final List<GraphicItem> items = getTextItems();
        if ((items != null) && (items.size() > 0)) {
            for (GraphicItem item : items) {
                if (item instanceof TextItem) {
                    if (((TextItem) item).isShadowEnabled()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isTemplateFlagged() {
        // Reads the container's mask flag; false without a container.
        final ImageItem mainItem = getMainItem();
        return mainItem != null && mainItem.maskEnabled;
    }

    public static boolean hasOutlinedText() {
        // True when any text item has an outline enabled.
        final List<GraphicItem> items = getTextItems();
        if ((items != null) && (items.size() > 0)) {
            for (GraphicItem item : items) {
                if (item instanceof TextItem) {
                    if (((TextItem) item).isOutlineEnabled()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean hasShadowText() {
        // True when any text item has a background.
        final List<GraphicItem> items = getTextItems();
        if ((items != null) && (items.size() > 0)) {
            for (GraphicItem item : items) {
                if (item instanceof TextItem) {
                    if (((TextItem) item).hasBackground()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean hasAnimatedText() {
        // True when any text item has a custom alpha.
        final List<GraphicItem> items = getTextItems();
        if ((items != null) && (items.size() > 0)) {
            for (GraphicItem item : items) {
                if (item instanceof TextItem) {
                    if (((TextItem) item).hasCustomAlpha()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean hasEditableText() {
        // True when any text item reports itself locked.
        final List<GraphicItem> items = getTextItems();
        if ((items != null) && (items.size() > 0)) {
            for (GraphicItem item : items) {
                if (item instanceof TextItem) {
                    if (((TextItem) item).isLocked()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void clearAllItems() {
        final ItemHolder batch = ItemHolder.getInstance();
        batch.clearItems();
        // The static flag is reset only after the holder is emptied.
        dirty = false;
    }

    public static void releaseMainBitmap() {
        final GridContainerItem mainItem = getMainItem();
        if (isMainItem(mainItem)) {
            mainItem.refresh();
            LogUtils.log("ItemUtils", "releaseBitmap");
        }
    }

    public static void refreshCurrentItem() {
        final GridImageItem item = getMainImageItem();
        // Fits the selected cell to its border unless that cell's position mode is 7.
        if (null != item && item.positionMode != 7) {
            item.fitToBorder();
        }
    }

    public static boolean isMainItemNew(GridContainerItem gridItem) {
        // New means the container has a background image whose file path is not among the
        // container's own file paths.
        return (isMainItem(gridItem) && (null != gridItem.getBackgroundImageUri()) && !(gridItem.getFilePaths().contains(PathUtils.getPathFromUri(gridItem.getBackgroundImageUri()))));
    }

    public static void saveAllStates() {
        for (GraphicItem item : ItemHolder.getInstance().items) {
            item.saveState();
        }
    }

    public static float getCollageRadius(Context context) {
        float radius = 0.f;
        final int size = getItemCount();
        // A radius is read only for 1 to 18 cells, when the container is not single-item and the
        // template has no layout points; any other case returns 0, e.g. zero cells.
        if (size > 0 && size <= 18) {
            final int drawableId = Preferences.getTemplateDrawableId(context, size);
            boolean flag = AbnormityLayouts.hasLayoutPoints(drawableId);
            if (!isMainItemLocked() && !flag) {
                radius = Preferences.getPreferences(context).getFloat("CollagePercentageRadius", 0.f);
            }
        }
        return radius;
    }

    public static float getCollageAbnormity(Context context) {
        // A single-item container gets 1; otherwise the stored value, 0.98 by default.
        return (isMainItemLocked() ? 1.f : Preferences.getPreferences(context).getFloat("CollagePercentageAbnormity", 0.98f));
    }

    public static void setItemsLocked(boolean locked) {
        for (GraphicItem item : ItemHolder.getInstance().items) {
            // Image and free items keep their lock state; all others take the new value.
            if ((item instanceof ImageItem) || (item instanceof FreeItem)) {
                continue;
            }
            item.locked = locked;
        }
    }

    public static float getItemAspectRatio(GridImageItem item) {
        // The parameter is already a GridImageItem, so this check only catches null, which yields
        // 1.
        if (!(item instanceof GridImageItem)) {
            return 1.f;
        }
        float ratio = 0.f;
        // With unknown dimensions the ratio comes from the image file's size.
        if (item.imageWidth == 0 || item.imageHeight == 0) {
            LogUtils.log("ItemUtils", "item.getWidth() == 0 || item.getHeight() == 0");
            final String path = PathUtils.getPathFromUri(item.originalUri);
            final Size srcSize = CollageUtils.getImageSize(path);
            ratio = CollageUtils.getAspectRatio(srcSize);
        } else {
            ratio = item.imageWidth / (float) item.imageHeight;
        }
        // Any rotation that is not a multiple of 180 swaps the ratio: 400x300 gives 1.333, and at
        // 90 or 270 degrees 0.75.
        if ((item.degree % 180.f) != 0.f) {
            ratio = 1.f / ratio;
        }
        return ratio;
    }

    public static void lockNonStickerItems() {
        for (GraphicItem item : ItemHolder.getInstance().items) {
            // Locks every item in items except stickers.
            if (item instanceof EmojiItem) {
                continue;
            }
            item.locked = true;
        }
    }

    public static void unlockNonMainItems() {
        for (GraphicItem item : ItemHolder.getInstance().items) {
            // Unlocks every item in items except grid containers.
            if (item instanceof GridContainerItem) {
                continue;
            }
            item.locked = false;
        }
    }

    public static void applyDrawState(boolean visible) {
        // Changes visibility of text items only.
        for (GraphicItem item : ItemHolder.getInstance().textItems) {
            item.setVisible(visible);
        }
    }

    public static RectF getBorderRect(GraphicItem item) {
        // Returns the cell's viewport bounds, or null for non-cells or cells without a viewport.
        if (!(item instanceof GridImageItem)) {
            return null;
        }
        final ViewPort layout = ((GridImageItem) item).layout;
        return ((null != layout) ? layout.getBounds() : null);
    }

    public static RectF getImageBorderRect(GraphicItem item) {
        if (!(item instanceof GridImageItem)) {
            return null;
        }
        return ((GridImageItem) item).getBounds2();
    }

    public static boolean isBorderItem(GraphicItem item) {
        // True only for TimedGraphicItem instances.
        return ((null != item) && (item instanceof TimedGraphicItem));
    }

    public static boolean isAuxItem(GraphicItem item) {
        return ((null != item) && (item instanceof DoodleItem));
    }

    public static boolean isMainItem(GraphicItem item) {
        return ((null != item) && (item instanceof GridContainerItem));
    }

    public static boolean isVerticalText(GraphicItem item) {
        // Layout mode 1 counts as vertical text.
        return (isTextItem(item) && (((TextItem) item).getLayoutMode() == 1));
    }

    public static boolean isTextItem(GraphicItem item) {
        return ((null != item) && (item instanceof TextItem));
    }

    public static void setPendingItem(GraphicItem item) {
        ItemHolder.getInstance().pendingItem = item;
    }

    public static void setSelectedItem(GraphicItem item) {
        if (null == item) {
            LogUtils.log("ItemUtils", "setSelectedItem failed: baseItem == null");
            return;
        }
        // The holder selection is set first; grid cells are then also selected inside the
        // container.
        ItemHolder.getInstance().selectItem(item);
        final GridContainerItem mainItem = getMainItem();
        if (item instanceof GridImageItem) {
            if (isMainItem(mainItem)) {
                mainItem.selectItem(item);
            }
        }
    }

    public static boolean tryAdjustItem(GraphicItem item) {
        final GridContainerItem mainItem = getMainItem();
        // Returns false without a container or when its background image is new.
        if (!isMainItem(mainItem) || isMainItemNew(mainItem)) {
            return false;
        }
        final BackgroundItem helperItem = mainItem.getBackgroundItem();
        // The instanceof test also rejects a null background item.
        if (!(helperItem instanceof BackgroundItem)) {
            return false;
        }
        // If the background was sourced from this item, it is re-pointed at cell 0 and redrawn
        // when ready; true is returned either way once the checks above pass.
        if (helperItem.getSourceItem() == item && getItemCount() > 0) {
            helperItem.setSourceItem(getMainImageItemAt(0));
            if (helperItem.isReady()) {
                helperItem.updateBackground();
            }
        }
        return true;
    }

    public static int getItemCount() {
        final GridContainerItem mainItem = getMainItem();
        return ((null != mainItem) ? mainItem.getItemCount() : 0);
    }

    public static List<GridImageItem> getMainImageItems() {
        final GridContainerItem mainItem = getMainItem();
        return ((null != mainItem) ? mainItem.getGridImageItems() : null);
    }

    public static List<GraphicItem> getAllItems() {
        return ItemHolder.getInstance().items;
    }

    public static RectF getMainItemBounds() {
        final GridContainerItem mainItem = getMainItem();
        if (!isMainItem(mainItem)) {
            return null;
        }
        // A single-item container in mode 7 reports its selected cell's bounds; otherwise the full
        // layout rectangle from the origin.
        if (mainItem.isSingleItem() && mainItem.getPositionMode() == 7) {
            return mainItem.getSelectedItem().getBounds();
        }
        return new RectF(0.f, 0.f, mainItem.layoutWidth, mainItem.layoutHeight);
    }

    public static MirrorImageItem getMainItemFilter() {
        final GridContainerItem mainItem = getMainItem();
        if (!isMainItem(mainItem)) {
            return null;
        }
        return mainItem.getMirrorItem();
    }

    public static int getMainItemMode() {
        final GridContainerItem mainItem = getMainItem();
        return ((null != mainItem) ? mainItem.getPositionMode() : 0);
    }

    public static EmojiItem getSelectedSticker() {
        final GraphicItem static_item = ItemHolder.getInstance().getCurrentItem();
        return ((null != static_item && static_item instanceof EmojiItem) ? (EmojiItem) static_item : null);
    }

    public static FreeItem getSelectedFreeItem() {
        final GraphicItem static_item = ItemHolder.getInstance().getCurrentItem();
        return ((null != static_item && static_item instanceof FreeItem) ? (FreeItem) static_item : null);
    }

    public static GridImageItem getMainImageItem() {
        final GridContainerItem mainItem = getMainItem();
        return ((null != mainItem) ? mainItem.getSelectedItem() : null);
    }

    public static float getSelectedItemScale() {
        GraphicItem item = ItemUtils.getCurrentItemOrNull();
        // Defaults to 1 with no selection; a selected container reports its selected cell's scale
        // instead of its own.
        float curScale = 1.f;
        if (null != item) {
            if (isMainItem(item) && getMainImageItem() != null) {
                curScale = getMainImageItem().getScaleRatio();
            } else {
                curScale = item.getScaleRatio();
            }
        }
        return curScale;
    }

    public static GraphicItem getCurrentItemOrNull() {
        return ItemHolder.getInstance().getCurrentItem();
    }

    public static TextItem getSelectedTextItem() {
        return ItemHolder.getInstance().getSelectedTextItem();
    }

    public static List<GraphicItem> getTextItems() {
        return ItemHolder.getInstance().textItems;
    }

    public static int getMainItemType() {
        final GridContainerItem item = getMainItem();
        // Falls back to background mode 4 without a container.
        return (item != null ? item.getBackgroundMode() : 4);
    }

    public static int getMainItemSlot() {
        final GridContainerItem mainItem = getMainItem();
        return ((null != mainItem) ? mainItem.getBackgroundType() : -1);
    }

    public static BackgroundItem getMainItemHelper() {
        final GridContainerItem mainItem = getMainItem();
        return (isMainItem(mainItem) ? mainItem.getBackgroundItem() : null);
    }

    public static DoodleItem getAuxItem() {
        return (DoodleItem) ItemHolder.getInstance().auxItem;
    }

    public static GridContainerItem getMainItem() {
        return (GridContainerItem) ItemHolder.getInstance().mainItem;
    }

    public static ArrayList<String> getMainItemPaths() {
        final GridContainerItem mainItem = getMainItem();
        return ((null != mainItem) ? mainItem.getFilePaths() : null);
    }

    public static float getTemplateScale() {
        final ImageItem mainItem = getMainItem();
        return ((null != mainItem) ? mainItem.maskScale : 1.f);
    }

    public static int getTemplateIndex() {
        final ImageItem mainItem = getMainItem();
        return ((null != mainItem) ? mainItem.maskShapeIndex : -1);
    }

    public static boolean isActiveItem(GraphicItem item) {
        // Active means an enabled shape, sticker, text or free item.
        return ((null != item) && ((item instanceof EmojiItem2) || (item instanceof EmojiItem) || isTextItem(item) || (item instanceof FreeItem))
                && item.isEnabled());
    }

    public static List<FreeItem> getFreeItems() {
        return ItemHolder.getInstance().freeItems;
    }

    public static boolean isMovableItem(GraphicItem item) {
        // Shapes, text and free items are movable; plain stickers are not.
        return (isTextItem(item) || (item instanceof EmojiItem2) || (item instanceof FreeItem));
    }

    public static boolean isRemovableItem(GraphicItem item) {
        // Text is removable only when not locked; shapes, stickers and free items always are.
        return ((isTextItem(item) && !((TextItem) item).isLocked()) || (item instanceof EmojiItem2) || (item instanceof EmojiItem) ||
                (item instanceof FreeItem));
    }

    public static void setMainItemMode(int mode) {
        final GridContainerItem mainItem = getMainItem();
        if (mainItem != null) {
            mainItem.setPositionMode(mode);
        }
    }

    public static float loadTemplateRatio(Context context, boolean loadSingleImageRatio) {
        // The preference key is the base name plus the current mode, so each mode keeps its own
        // ratio, 1.0 by default; saveTemplateRatio writes the same keys.
        return (loadSingleImageRatio ? Preferences.getPreferences(context).getFloat(AbTestPrefs.newBuilder("SingelTemplateRatioXY").append(AppState.getCurrentMode()).toString(), 1.0f) : Preferences.getPreferences(context).getFloat(AbTestPrefs.newBuilder("TemplateRatioXY").append(AppState.getCurrentMode()).toString(), 1.0f));
    }

    public static void saveTemplateRatio(Context context, float ratio, boolean saveSingleImageRatio) {
        if (saveSingleImageRatio) {
            Preferences.getPreferences(context).edit().putFloat(AbTestPrefs.newBuilder("SingelTemplateRatioXY").append(AppState.getCurrentMode()).toString(), ratio).apply();
        } else {
            Preferences.getPreferences(context).edit().putFloat(AbTestPrefs.newBuilder("TemplateRatioXY").append(AppState.getCurrentMode()).toString(), ratio).apply();
        }
    }

    public static boolean isTextChanged(Context context, GraphicItem item) {
        boolean result = false;
        if (isTextItem(item)) {
            // Changed means the text is neither the type hint nor empty.
            result = (!TextUtils.equals(((TextItem) item).getText(), TextItem.getTypeHint(context)) && !TextUtils.isEmpty(((TextItem) item).getText()));
        }
        return result;
    }

    public static TextItem getOrCreateTextItem(Context context) {
        // Reuses the selected text item; a new one is sized to the grid rectangle, styled from the
        // "TextStyle" preference (default 2) and given the default text color.
        TextItem item = getSelectedTextItem();
        if (null == item) {
            item = new TextItem();
            item.setText(TextItem.getTypeHint(context));
            final Rect rect = PhotoGridManager.getGridRect();
            item.setLayoutWidth(rect.width());
            item.layoutHeight = rect.height();
            final int layoutMode = Preferences.getPreferences(context).getInt("TextStyle", 2);
            item.setLayoutMode(layoutMode);
            item.loadFromPreferences();
            item.setTextColor(context.getResources().getColor(R.color.text_input_default_color));
            // The item is added before it is selected, because selectItem only finds items already
            // in the list.
            ItemHolder.getInstance().addItem(item);
            ItemHolder.getInstance().selectItem(item);
        }
        return item;
    }

    public static void setStickerLocked(boolean locked) {
        for (GraphicItem item : ItemHolder.getInstance().items) {
            // Applies the lock only to text items in items.
            if (isTextItem(item)) {
                item.locked = locked;
            }
        }
    }

    public static void setFreeItemsLocked(boolean locked) {
        for (GraphicItem item : ItemHolder.getInstance().items) {
            // Image, free and sticker items are skipped; the rest receive the inverse, so passing
            // true unlocks them.
            if ((item instanceof ImageItem) || (item instanceof FreeItem) || (item instanceof EmojiItem)) {
                continue;
            }
            item.locked = !locked;
        }
    }

    public static void removeUnfinishedStickers() {
        // Unfinished stickers are removed from both items and stickerItems through iterators,
        // which allows removal while looping.
        for (final Iterator<GraphicItem> it = getAllItems().iterator(); it.hasNext(); ) {
            final GraphicItem item = it.next();
            if (item instanceof EmojiItem) {
                if (!((EmojiItem) item).isLocked2()) {
                    it.remove();
                }
            }
        }
        for (final Iterator<GraphicItem> it = ItemHolder.getInstance().stickerItems.iterator(); it.hasNext(); ) {
            final GraphicItem item = it.next();
            if (item instanceof EmojiItem) {
                if (!((EmojiItem) item).isLocked2()) {
                    it.remove();
                }
            }
        }
    }
    /**
     * Returns the first border segment of the cell's viewport near (x, y), or null. Horizontal
     * lines test only the y distance, vertical or undefined-slope lines only the x distance, and
     * sloped lines a box around the midpoint. For a sloped line with midpoint (50,50), width 20
     * and height 10, a point hits when |x-50| <= 11 and |y-50| <= 6.
     */
    public static Line findAnchorAt(GraphicItem item, float x, float y) {
        List<Line> segments = null;
        if (item instanceof GridImageItem) {
            ViewPort v = ((GridImageItem) item).layout;
            if (null != v) {
                segments = v.getSegments();
                if (null == segments || 0 >= segments.size()) {
                    segments = null;
                }
            }
        }
        if (null != segments && 0 < segments.size()) {
            for (int i=0;i<segments.size();i++) {
                final Line line = segments.get(i);
                final float cx = line.midpoint().x;
                final float cy = line.midpoint().y;
                // w holds the line's height and h its width, so h widens the x tolerance and w the
                // y tolerance.
                final float w = line.getHeight();
                final float h = line.getWidth();
                // Horizontal lines match within 1 unit vertically, at any x.
                if (0.f == line.getSlope() || line.isHorizontal()) {
                    if (Math.abs(y - cy) <= 1.f) {
                        return line;
                    }
                } else if (!Float.isNaN(line.getSlope()) && !line.isVertical()) {
                    if (Math.abs(x - cx) <= (1.f + (h / 2.f)) && Math.abs(y - cy) <= (1.f + (w / 2.f))) {
                        return line;
                    }
                } else {
                    if (Math.abs(x - cx) <= 1.f) {
                        return line;
                    }
                }
            }
        }
        return null;
    }

    public static boolean removeItem(GraphicItem item) {
        // Returns false only for null; the holder does the actual removal.
        if (null != item) {
            ItemHolder.getInstance().deleteItem(item);
            return true;
        }
        return false;
    }

    public static GridImageItem getMainImageItemAt(int index) {
        final GridContainerItem mainItem = getMainItem();
        if (!isMainItem(mainItem)) {
            return null;
        }
        final List<GridImageItem> items = mainItem.getGridImageItems();
        // Out-of-range indices and empty cell lists yield null instead of throwing.
        if ((items != null) && (items.size() > 0) && (index >= 0) && (index < items.size())) {
            return items.get(index);
        }
        return null;
    }

    public static boolean isMainItemDirty() {
        final GraphicItem mainItem = getMainItem();
        // The dirty state lives on the container's changed field; setMainItemDirty does nothing
        // without a container.
        return isMainItem(mainItem) && mainItem.changed;
    }

    public static void setMainItemDirty(boolean dirty) {
        final GraphicItem mainItem = getMainItem();
        if (isMainItem(mainItem)) {
            mainItem.changed = dirty;
        }
    }

    public static void clearItemsAndHolder() {
        // Only clears the selection; no items are removed.
        ItemHolder.getInstance().deselectAll();
    }

}
