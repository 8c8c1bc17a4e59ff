/*
 * Keeps a collage's photo cells, a shared background and a mirror image, and passes layout,
 * loading, filtering, selection and rendering on to them. setGridInfo builds or reconciles the
 * cell list from file paths and per-cell point layouts. initItemsWithProgress or
 * reloadItemsWithProgress then load the images, draw paints them on screen, and
 * drawToBitmapWithProgress renders them into a bitmap while reporting progress. AppState's mirror
 * mode switches drawing, filtering and path reporting from the cells to the mirror item. When the
 * frame flag maskEnabled is on, drawFramed clips every cell to a shape scaled by maskScale. Cell 0
 * acts as the main cell: it supplies the background's image and is read for the mode-7 checks when
 * saving and sizing.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AbnormityLayouts;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.LayoutUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.appdata.LayoutPaths;
import com.jalralin.collagemaker.backgrounds.pattern.GradientBackgroundItem;
import com.jalralin.collagemaker.backgrounds.pattern.PatternManager;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.StoreItem;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Container for a collage: owns the grid cells, the shared background and the mirror item used in
 * mirror mode. Each cell's filterIndex is expected to equal its position in mGridImageItems and in
 * mFilePaths, and most index-based code here relies on that.
 */
public class GridContainerItem extends ImageItem {

    /**
     * Cells in display order. Position 0 is the main cell: the background falls back to it as a
     * source, and swapItems re-points the background to whatever lands there.
     */
    private List<GridImageItem> mGridImageItems = new ArrayList<GridImageItem>();

    /**
     * Drawn behind the cells when saving, and refreshed after filter, crop, mirror and grid
     * changes.
     */
    private BackgroundItem mBackgroundItem = new BackgroundItem();
    /**
     * Used instead of the cells whenever AppState reports mirror mode.
     */
    private MirrorImageItem mMirrorImageItem = new MirrorImageItem();

    /**
     * Reset to 0 by removeItem, because the remaining cells no longer match the old template.
     */
    private int mSelectedTemplate;
    /**
     * Index into mGridImageItems. getSelectedItem returns null when it is out of range, so a stale
     * value after a removal yields no cell rather than an exception. removeItem, swapItems and
     * resetSelectedIndex set it back to 0.
     */
    private int mSelectedGridImageItemIndex = 0;

    /**
     * Copied into each cell's lastWidth when setGridInfo creates or reuses that cell.
     */
    private int mGridSpacing;

    /**
     * Last accepted list of paths. setGridInfo compares incoming paths with it to skip unchanged
     * calls, and swapItems reorders it together with the cells.
     */
    private List<String> mFilePaths = new ArrayList<>();
    /**
     * One row of points per cell, as last passed to setGridInfo, setGridLayout or rebuilt by
     * removeItem.
     */
    private PointF[][] mGridLayout;

    private boolean mHighlighted = false;
    /**
     * Guards the one-time loading of background settings from preferences inside setGridInfo.
     */
    private boolean mGridInitialized = false;

    /**
     * Set only when setFilter applies a filter to every cell at once.
     */
    private jp.co.cyberagent.android.gpuimage.filter.FilterProperty mGpuFilterType;
    /**
     * Copied into each cell's lastHeight when setGridInfo creates or reuses that cell.
     */
    private int mGridMode;

    /**
     * filterIndex of the cell to drop on the next reconciling setGridInfo call, or -1 for none.
     * selectItemByPath sets it, and setGridInfo clears it after the removal.
     */
    private int mPendingRemoveIndex = -1;

    /**
     * While true, setItemAsBackground refuses every request.
     */
    private boolean mPlaceLocked;

    private boolean mEditCompleted;
    private boolean mSingleSelectMode;

    /**
     * setLayoutWidth and setLayoutHeight set all four to the same values. getCanvasWidth and
     * getCanvasHeight return the canvas pair unless the position mode is 7.
     */
    private int baseWidth, baseHeight, canvasWidth, canvasHeight;

    @Override
    public void saveState() {
        super.saveState();

        // At container level only the template and the selected index are stored. The background
        // and mirror are not saved here, and each cell saves its own state in the loop below.
        state.putInt("selectedCollageTemplate", mSelectedTemplate);
        state.putInt("mSelectedGridImageItemIndex", mSelectedGridImageItemIndex);

        //save grid image item state
        for (int i = 0; i < mGridImageItems.size(); i++) {
            GridImageItem gridItem = mGridImageItems.get(i);
            gridItem.saveState();
        }
    }

    public boolean isBackgroundColorMode() {
        return mBackgroundItem.isBlurMode();
    }

    public boolean isBackgroundImageMode() {
        return mBackgroundItem.isSolidColorMode();
    }

    public int getBackgroundType(){
        return mBackgroundItem.getBlurLevel();
    }

    /**
     * Cells without a crop filter are skipped. An empty grid returns false.
     */
    public boolean hasCropFilter() {
        for (GridImageItem itemInfo : mGridImageItems) {
            if (itemInfo.cropFilter != null && itemInfo.cropFilter.isCropped()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any cell is flipped horizontally or vertically, read from the hFlip and
     * vFlip fields.
     */
    public boolean hasActiveItem() {
        for (GridImageItem itemInfo : mGridImageItems) {
            if (itemInfo.hFlip || itemInfo.vFlip) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the background's blur source counts. With no source item the result is null.
     */
    public Uri getCurrentUri() {
        if (mBackgroundItem.hasSourceItem()) {
            return mBackgroundItem.getBlurSourceUri();
        }
        if (isSingleItem()) {}
        return null;
    }

    /**
     * A rotation counts as a right angle when its remainder by 90 is zero. For example, 180 gives
     * 0 and is not counted, 45 gives 45 and is counted, and -90 gives -0.0, which equals 0 and is
     * not counted.
     */
    public boolean hasNonRightAngleItem() {
        for(GridImageItem item : mGridImageItems){
            float rotate = item.getRotation()  % 90;
            if (rotate != 0){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean initImage() {
        // No progress callback, and progress starts from 0.
        return initItemsWithProgress(null, 0);
    }

    @Override
    public boolean reloadOriginalImage() {
        // No progress callback, and progress starts from 0.
        return reloadItemsWithProgress(null, 0);
    }

    /**
     * Stores the crop on the container. When the selected cell shows the same file as the
     * background, the background gets the same crop, so its blurred image matches the cropped
     * cell.
     */
    @Override
    public void setCropFilter(ISCropFilter cropFilter) {
        this.cropFilter = cropFilter;

        ImageItem imageItem = getSelectedItem();
        boolean isSourceSameFile = false;
        if (imageItem instanceof GridImageItem) {

            // The background's own uri counts only while no separate blur source uri is set.
            if (PathUtils.isSameFile(imageItem.originalUri, mBackgroundItem.originalUri)) {
                if (mBackgroundItem.getBlurSourceUri() == null) {
                    isSourceSameFile = true;
                }
            }

            // A match with the blur source uri qualifies regardless of the check above.
            if (PathUtils.isSameFile(imageItem.originalUri, mBackgroundItem.getBlurSourceUri())) {
                isSourceSameFile = true;
            }

            if (isSourceSameFile) {
                mBackgroundItem.cropFilter = cropFilter;
            }
        }

    }

    /**
     * Removes one cell and closes the gap in filterIndex. For example, cells with indexes 0, 1 and
     * 2 lose 1 and become 0 and 1. The path leaves mFilePaths, and the stored layout is replaced
     * by the default grid for the new count. The cells' own ViewPorts are not rebuilt here;
     * setGridInfo or swapItems do that.
     */
    public boolean removeItem(GraphicItem removedItem) {
        if (!(removedItem instanceof GridImageItem)) {
            LogUtils.info("GridContainerItem", "remove item failed: item is not ImageItem");
            return false;
        }

        GridImageItem gridImageItem = (GridImageItem) removedItem;
        // List.remove returns false when the cell is not in the list, and nothing else changes in
        // that case.
        if (!mGridImageItems.remove(removedItem)) {
            LogUtils.info("GridContainerItem", "remove item failed: mGridImageItems not contain removedItem");
            return false;
        }

        for (GridImageItem item : mGridImageItems) {
            if (item.filterIndex > gridImageItem.filterIndex) {
                item.filterIndex--;
            }
        }

        Uri removedUri = gridImageItem.originalUri;

        // List.remove(Object) drops the first equal string, so when two cells share a file only
        // the first copy of that path goes.
        mFilePaths.remove(PathUtils.getPathFromUri(removedUri));

        mGridLayout = LayoutUtils.getDefaultGridPoints(mGridImageItems.size());
        mSelectedTemplate = 0;
        mSelectedGridImageItemIndex = 0;
        return true;
    }

    /**
     * Only the cells are recycled here. The background and mirror items are left as they are.
     */
    @Override
    public void recycleItems() {
        for (int k = 0; k < mGridImageItems.size(); k++) {
            GridImageItem imageItem = mGridImageItems.get(k);
            imageItem.recycleItems();
        }
    }

    /**
     * Gives the mirror and the background the container's size and the same file, then rebuilds
     * the background. A null path changes nothing.
     */
    public void setMirrorInfo(String filePath) {
        if (filePath == null) {
            LogUtils.info("GridContainerItem", "setMirrorInfo, filePath == null, return");
            return;
        }
        LogUtils.info("GridContainerItem", "setMirrorInfo, filePath = " + filePath);
        mMirrorImageItem.setLayoutWidth(layoutWidth);
        mMirrorImageItem.layoutHeight = layoutHeight;
        mMirrorImageItem.originalUri = PathUtils.toUri(filePath);
        mBackgroundItem.setLayoutWidth(layoutWidth);
        mBackgroundItem.layoutHeight = layoutHeight;
        mBackgroundItem.originalUri = mMirrorImageItem.originalUri;
        mBackgroundItem.updateBackground();
    }

    /**
     * A null uri is ignored. Otherwise the blur source is replaced and the background is rebuilt
     * at once.
     */
    public void setBackgroundUri(Uri bgUri) {
        if (bgUri == null) {
            return;
        }
        mBackgroundItem.setBlurBgUri(bgUri);
        mBackgroundItem.updateBackground();
    }

    public BackgroundItem getBackgroundItem() {
        return mBackgroundItem;
    }

    public void setBackgroundMode(int backgroundMode) {
        // Passes whether the collage has exactly one cell along with the mode.
        mBackgroundItem.setBackgroundMode(backgroundMode, this.isSingleItem());
    }

    public Uri getBackgroundImageUri() {
        // In tiled mode this returns the pattern; otherwise it returns the blur source, which may
        // be null.
        return mBackgroundItem.isTiledMode() ? mBackgroundItem.getPatternUri() : mBackgroundItem.getBlurSourceUri();
    }

    @Override
    public int getBgColor() {
        return mBackgroundItem.getBgColor();
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundItem.setBackgroundColor(color);
    }

    /**
     * The picked image is the tiled pattern in pattern mode and the blur source otherwise.
     */
    public void setBackgroundImageUri(Uri uri) {
        // This does not call updateBackground, unlike setBackgroundUri.
        if (mBackgroundItem.isTiledMode()) {
            mBackgroundItem.setPatternUri(uri);
        } else {
            mBackgroundItem.setBlurBgUri(uri);
        }
    }

    public int getBackgroundMode() {
        return mBackgroundItem.getBackgroundMode();
    }

    public void setBackgroundOpacity(int opacity) {
        // The value is stored as the background's blur level.
        mBackgroundItem.setBlurLevel(opacity);
    }

    /**
     * A frameIndex of 0 or less turns the frame off and keeps the old mask bitmap. A positive
     * index recycles the old bitmap and decodes the shape resource at that index unscaled in
     * ARGB_8888. If decoding runs out of memory, maskBitmap stays null, and drawFramed skips
     * drawing while the bitmap is invalid.
     */
    @Override
    public void setMaskShape(int frameIndex) {
        if (frameIndex <= 0) {
            maskEnabled = false;
            this.maskShapeIndex = frameIndex;
        } else {
            maskEnabled = true;
            // The old bitmap is recycled before it is replaced, so its pixel memory is released
            // here instead of waiting for garbage collection.
            if (CollageUtils.isBitmapValid(maskBitmap)) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
            this.maskShapeIndex = frameIndex;
            // frameIndex must be below the length of maskShapeIds, or the array lookup throws.
            int id = AppConstants.maskShapeIds[this.maskShapeIndex];

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inDither = false;
                options.inScaled = false;

                this.maskBitmap = CollageUtils.decodeBitmapWithRetry(context,
                        DimensionUtils.getResourceUri(context, id), options, 2);

            } catch (OutOfMemoryError e) {
                maskBitmap = null;
            }
        }

        // The background and every cell follow the same on or off rule as the container.
        if (frameIndex <= 0) {
            mBackgroundItem.maskEnabled = false;
        } else {
            mBackgroundItem.maskEnabled = true;
        }

        for (GridImageItem info : mGridImageItems) {
            info.maskEnabled = frameIndex <= 0 ? false : true;
        }
    }

    /**
     * Switches the frame flag on the container, the background and every cell without touching the
     * mask bitmap. Hiding also writes -1, -1 through setBackgroundBeforeFrame.
     */
    public void setVisible2(boolean visible) {
        maskEnabled = visible;
        if (null != mBackgroundItem)
            mBackgroundItem.maskEnabled = visible;
        for (GridImageItem info : mGridImageItems) {
            info.maskEnabled = visible;
        }
        if (!visible)
            Preferences.setBackgroundBeforeFrame(CollageMakerApplication.getAppContext(), -1, -1);
    }

    @Override
    public void setPositionMode(int layoutMode) {
        GridImageItem selectedItem = getSelectedItem();
        // Applied only when there is exactly one cell and it is selected. Grids ignore the call.
        if (isSingleItem() && selectedItem != null) {
            selectedItem.positionMode = layoutMode;
        }
    }

    @Override
    public void setLayoutWidth(int width) {
        // Layout, base and canvas widths all take the new value, and the background is resized
        // with the container.
        this.layoutWidth = width;
        this.baseWidth = width;
        this.canvasWidth = width;
        mBackgroundItem.setLayoutWidth(width);
    }

    @Override
    public void setLayoutHeight(int height) {
        // Layout, base and canvas heights all take the new value, and the background is resized
        // with the container.
        this.layoutHeight = height;
        this.baseHeight = height;
        this.canvasHeight = height;
        mBackgroundItem.setLayoutHeight(height);
    }

    /**
     * Mirror mode reports only the mirror's path, or an empty list if it has none. Otherwise there
     * is one path per cell, in cell order.
     */
    public ArrayList<String> getFilePaths() {
        // The list is rebuilt from the cells' uris, not copied from mFilePaths. Each cell's
        // originalUri must therefore be non-null outside mirror mode.
        ArrayList<String> result = new ArrayList<>();
        if (AppState.isMirrorMode()) {
            if (mMirrorImageItem.originalUri != null) {
                result.add(mMirrorImageItem.originalUri.getPath());
            }
        } else {
            for (int index = 0; index < mGridImageItems.size(); index++) {
                GridImageItem info = mGridImageItems.get(index);
                result.add(info.originalUri.getPath());
            }
        }
        LogUtils.info("GridContainerItem", "filePaths = " + result.size());
        return result;
    }

    public jp.co.cyberagent.android.gpuimage.filter.FilterProperty getGpuFilterType() {
        return mGpuFilterType;
    }

    public List<GridImageItem> getGridImageItems() {
        // This is the live list, so changes made by callers act directly on the container's cells.
        return mGridImageItems;
    }

    public int getItemCount() {
        return mGridImageItems.size();
    }

    public GridImageItem getSelectedItem() {
        // Returns null when the grid is empty or the index has gone out of range.
        if (mSelectedGridImageItemIndex >= 0 && mSelectedGridImageItemIndex < mGridImageItems.size()) {
            return mGridImageItems.get(mSelectedGridImageItemIndex);
        }
        return null;
    }

    public GridImageItem getItem(int position) {
        if (position >= 0 && position < mGridImageItems.size()) {
            return mGridImageItems.get(position);
        }

        return null;
    }

    public boolean hasBackgroundBitmap() {
        return this.maskEnabled;
    }

    public void setMirrorMode(int mode) {
        // The mirror mode, 3D mode and corner radius are kept in the mirror item's frame index,
        // cached index and filter index.
        mMirrorImageItem.setFrameIndex(mode);
    }

    public int getMirrorMode() {
        return mMirrorImageItem.getFrameIndex();
    }

    public void setMirror3DMode(int mode) {
        mMirrorImageItem.setCachedIndex(mode);
    }

    public int getMirror3DMode() {
        return mMirrorImageItem.getCachedIndex();
    }

    public void setMirrorCornerRadius(int cornerRadius) {
        mMirrorImageItem.setFilterIndex(cornerRadius);
    }

    public int getMirrorCornerRadius() {
        return mMirrorImageItem.getFilterIndex();
    }

    public MirrorImageItem getMirrorItem() {
        return mMirrorImageItem;
    }

    /**
     * Applies to every cell, the background and the mirror.
     */
    public void setAllItemsEnabled(boolean enabled) {
        for (int index = 0; index < mGridImageItems.size(); index++) {
            GridImageItem info = mGridImageItems.get(index);
            info.setEnabled(enabled);
        }
        mBackgroundItem.setEnabled(enabled);
        mMirrorImageItem.setEnabled(enabled);
    }

    /**
     * Sets the locked field directly on every cell, the background and the mirror.
     */
    public void setItemsLocked(boolean lock) {
        for (int index = 0; index < mGridImageItems.size(); index++) {
            GridImageItem info = mGridImageItems.get(index);
            info.locked = lock;
        }
        mBackgroundItem.locked = lock;
        mMirrorImageItem.locked = lock;
    }

    /**
     * Changes only the cells. The container's own mHighlighted flag is untouched.
     */
    public void setItemsHighlighted(boolean highlighted) {
        for (int index = 0; index < mGridImageItems.size(); index++) {
            GridImageItem info = mGridImageItems.get(index);
            info.highlighted = highlighted;
        }

    }

    public void setHighlighted(boolean highlighted) {
        this.mHighlighted = highlighted;
    }

    public boolean hasLockedItem() {
        for (GridImageItem item : mGridImageItems) {
            if (item.isLocked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any cell has a non-zero degree value.
     */
    public boolean hasOffsetItem() {
        for (GridImageItem item : mGridImageItems) {
            if (item.degree != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * maskScale on the container and the cells is the same scale drawFramed uses for the frame.
     * initItemsWithProgress sets 0.9 for grids, which shrinks the frame and its contents to 90%
     * about the canvas centre.
     */
    public void setItemsRadius(float radius) {
        this.maskScale = radius;
        for (int index = 0; index < mGridImageItems.size(); index++) {
            GridImageItem info = mGridImageItems.get(index);
            info.maskScale = radius;
        }
    }

    /**
     * Share of the canvas the frame shape covers, 0.5 to 1.
     */
    public float getFrameRatio() {
        return maskScale;
    }

    /**
     * Scale, relative to its fit, at which the selected image fills its cell.
     */
    public float getFrameScale() {
        GridImageItem item = getSelectedItem();
        // With no valid selection, 1.0 is returned.
        return item != null ? item.getFullModeScale() : 1.0f;
    }

    /**
     * Fits every cell image to fill its cell again, then shrinks it by the frame ratio about the
     * cell centre, so the picture sits inside the frame.
     */
    public void updateFrame(float ratio) {
        for (GridImageItem item : mGridImageItems) {
            item.updatePositionMode();
            // Each cell scales about the centre of its own view bounds. A cell spanning x 0 to 200
            // and ratio 0.8 pivots at x 100.
            item.scaleUniform(ratio, item.layout.getViewBounds().centerX(), item.layout.getViewBounds().centerY());
        }
    }

    public boolean isItemSelected() {
        GridImageItem item = getSelectedItem();
        // Needs a selected index in range and that cell's own selected flag.
        return item != null && item.selected;
    }

    public void resetSelectedIndex() {
        mSelectedGridImageItemIndex = 0;
    }

    /**
     * Every other cell is deselected. When selectedItem is not one of the cells, all cells end up
     * deselected while the container's selected flag and index stay as they were.
     */
    public void selectItem(GraphicItem selectedItem) {
        for (GraphicItem item : mGridImageItems) {
            if (item == selectedItem) {
                this.selected = true;
                item.setSelected(true);
                mSelectedGridImageItemIndex = mGridImageItems.indexOf(selectedItem);
            } else {
                item.setSelected(false);
            }
        }
    }

    public int getSelectedIndex() {
        return mSelectedGridImageItemIndex;
    }


    public void refreshBackground() {
        // In blur mode with no source of any kind, cell 0 becomes the source. The background is
        // rebuilt in every case.
        if (mBackgroundItem.isBlurMode() && mBackgroundItem.getSourceItem() == null && !mBackgroundItem.hasSourceItem() && mGridImageItems.size() > 0) {
            mBackgroundItem.setSourceItem(mGridImageItems.get(0));
        }
        mBackgroundItem.updateBackground();
    }

    public int getSelectedTemplate() {
        return mSelectedTemplate;
    }

    public void setSelectedTemplate(int selectedTemplate) {
        this.mSelectedTemplate = selectedTemplate;
        // Flags the main item dirty through ItemUtils.
        ItemUtils.setMainItemDirty(true);
    }

    public void setGridLayout(PointF[][] layout) {
        // Only the stored layout changes; cells are not rebuilt. setGridInfo compares incoming
        // layouts with this field, so storing a layout first makes a matching setGridInfo call
        // with unchanged paths return early.
        this.mGridLayout = layout;
    }

    /**
     * In mirror mode only the mirror item is filtered. Otherwise, when the selected cell is at
     * index 0 and not itself selected, the filter goes to every cell and is remembered as the
     * shared type. In all other cases only the selected cell changes. A locked main item reapplies
     * the filter instead of reloading.
     */
    public void setFilter(byte gpuImage, jp.co.cyberagent.android.gpuimage.filter.FilterProperty property) {
        GridImageItem imageItem = getSelectedItem();
        if (AppState.isMirrorMode()) {
            mMirrorImageItem.gpuFilter.setFilterProperty(property);
            mMirrorImageItem.gpuFilter.setFilterType(gpuImage);
            mMirrorImageItem.applyFilter();
        } else {
            // The shared branch needs a selected cell at index 0 that does not have its own
            // selected flag set.
            if (imageItem != null && imageItem.filterIndex == 0 && !imageItem.selected) {
                mGpuFilterType = property;
                for (GridImageItem info : mGridImageItems) {
                    info.gpuFilter.setFilterType(gpuImage);
                    info.gpuFilter.setFilterProperty(property);
                    // When the main item is locked, the filter is reapplied to the loaded image
                    // instead of reloading the original file.
                    if (!ItemUtils.isMainItemLocked()) {
                        info.reloadOriginalImage();
                    } else {
                        info.applyFilter();
                    }
                }
            } else {
                imageItem.gpuFilter.setFilterType(gpuImage);
                imageItem.gpuFilter.setFilterProperty(property);
                if (!ItemUtils.isMainItemLocked()) {
                    imageItem.reloadOriginalImage();
                } else {
                    imageItem.applyFilter();
                }
            }
        }
        // The background is rebuilt after every filter change, in mirror mode as well.
        mBackgroundItem.updateBackground();
    }

    /**
     * Compares the selected cell's filter type and property with every other cell. The property is
     * compared by reference, so two equal-valued but distinct property objects count as different.
     * Empty or single-cell grids return true.
     */
    public boolean isFilterUniform() {
        GridImageItem imageItem = getSelectedItem();
        if (imageItem == null)
            return true;

        byte gpuImage = imageItem.gpuFilter.getFilterType();
        jp.co.cyberagent.android.gpuimage.filter.FilterProperty gpuFilterType = imageItem.gpuFilter.getFilterProperty();

        for (int index = 0; index < mGridImageItems.size(); index++) {
            // The selected cell is skipped by its filterIndex, which relies on filterIndex
            // matching list positions.
            if (imageItem.filterIndex != index) {
                GridImageItem info = mGridImageItems.get(index);
                if (!(gpuImage == info.gpuFilter.getFilterType() && gpuFilterType == info.gpuFilter.getFilterProperty())) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // Locks on the class object, so every container shares this one lock.
        synchronized (GridContainerItem.class) {
            if ((mGridImageItems != null && mGridImageItems.size() > 0) || mMirrorImageItem != null) {
                Paint mirrorPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                //background
                if (maskEnabled) {
                    // In frame mode only the cells are drawn, clipped to the frame; the mirror is
                    // not drawn on this path.
                    drawFramed(canvas, mirrorPaint, maskScale, false, null, 0, 0);
                } else {
                    //mirror
                    if (AppState.isMirrorMode()) {
                        mMirrorImageItem.draw(canvas);
                    } else {
                        for (int index = 0; index < mGridImageItems.size(); index++) {
                            GridImageItem info = mGridImageItems.get(index);
                            // A cell that is ItemHolder's pending item is left out of this pass.
                            GraphicItem pendingItem = ItemHolder.getInstance().pendingItem;
                            if (pendingItem != null && info != null && pendingItem == info) {
                                continue;
                            }
                            // Restores the cell's own paint, because drawFramed sets maskPaint to
                            // a shared paint that would otherwise stay in use.
                            info.maskPaint = info.paint;
                            info.draw(canvas);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void drawOn(Bitmap bitmap) {
        // Renders with no callback, so no progress is reported.
        drawToBitmapWithProgress(bitmap, null, 0, 0);
    }

    /**
     * Progress runs from progress to progress + range over cells + 1 steps, with the background as
     * step 1. For 3 cells, progress 10 and range 80: totalSteps is 4, the background reports 30,
     * and cells 0, 1 and 2 report 50, 70 and 90.
     */
    public void drawToBitmapWithProgress(Bitmap bitmap, PhotoGridManager.SaveCallback callback, float progress, float range) {
        Canvas canvas = new Canvas(bitmap);
        Paint mirrorPaint = new Paint();
        mirrorPaint.setAntiAlias(true);
        mirrorPaint.setFilterBitmap(true);

        int totalSteps = getItemCount() + 1;

        // Frame mode draws the background unclipped across the whole bitmap, then draws the cells
        // clipped by drawFramed with the same step numbering.
        if (maskEnabled) {
            mBackgroundItem.reloadFilteredBitmap(canvas.getWidth(), canvas.getHeight());
            mBackgroundItem.drawOn(bitmap);
            if (callback != null) {
                callback.onSaveProgress((int) (progress + 1.0f / totalSteps * range));
            }
            drawFramed(canvas, mirrorPaint, maskScale, true, callback, progress, range);
        } else {
            // Layout mode 7 on the first cell skips the background, and mirror mode also skips it.
            // This reads cell 0, so outside mirror mode at least one cell must exist.
            if (!AppState.isMirrorMode() && mGridImageItems.get(0).positionMode != 7) {
                mBackgroundItem.reloadFilteredBitmap(canvas.getWidth(), canvas.getHeight());
                mBackgroundItem.drawOn(bitmap);
            }

            if (callback != null) {
                callback.onSaveProgress((int) (progress + 1.0f / totalSteps * range));
            }

            if (AppState.isMirrorMode()) {
                mMirrorImageItem.reloadFilteredBitmap(canvas.getWidth(), canvas.getHeight());
                mMirrorImageItem.drawOn(bitmap);

                if (callback != null) {
                    callback.onSaveProgress((int) (progress + 1.0f / totalSteps * range));
                }

            } else {
                for (int index = 0; index < mGridImageItems.size(); index++) {
                    GridImageItem info = mGridImageItems.get(index);
                    info.reloadFilteredBitmap(canvas.getWidth(), canvas.getHeight());
                    // Restores the cell's own bitmap paint for saving, replacing the shared paint
                    // drawFramed may have left.
                    info.savePaint = info.bitmapPaint;
                    // A fresh Canvas for each cell starts with no transform or clip, so one cell's
                    // canvas changes cannot reach the next.
                    Canvas tempCanvas = new Canvas(bitmap);
                    info.saveToCanvas(tempCanvas, true);
                    if (callback != null) {
                        callback.onSaveProgress((int) (progress + (index + 2f) / totalSteps * range));
                    }
                }
            }
        }
    }

    @Override
    public void refresh() {
        // Releases the background, then the mirror, then each cell.
        LogUtils.info("GridContainerItem", "cleanUp");
        mBackgroundItem.refresh();
        mMirrorImageItem.refresh();
        for (GridImageItem item : mGridImageItems) {
            item.refresh();
        }
    }

    /**
     * Every cell containing the point is marked selected, and the index ends on the last one in
     * list order. An earlier hit is deselected when its bounds intersect the later hit's bounds.
     * With no hit, the selected index is unchanged and every cell is deselected.
     */
    @Override
    public boolean contains(float x, float y) {

        boolean result = false;
        int lastSelectedItem = mSelectedGridImageItemIndex;
        GridImageItem lastIntersectItem = null;
        for (int index = 0; index < mGridImageItems.size(); index++) {
            GridImageItem item = mGridImageItems.get(index);
            if (item.contains(x, y)) {
                result = true;
                mSelectedGridImageItemIndex = index;
                item.selected = true;

                if (lastIntersectItem != null) {
                    ViewPort itemViewPort = lastIntersectItem.layout;
                    boolean intersects = (itemViewPort != null
                            && item.layout != null
                            && RectF.intersects(itemViewPort.getViewBounds(),
                            item.layout.getViewBounds()));
                    if (intersects) {
                        lastIntersectItem.selected = false;
                        lastIntersectItem.highlighted = false;
                    }
                }
                lastIntersectItem = item;
            } else {
                item.selected = false;
                item.highlighted = false;
            }
        }

        return result;
    }

    public boolean setItemAsBackground(GridImageItem item) {
        // Refused for null, while placement is locked, or while the background's blur level is -1.
        if (item == null || mPlaceLocked) {
            return false;
        }

        if (mBackgroundItem.blurLevel == -1) {
            return false;
        } else {
            mBackgroundItem.setSourceItem(item);
            mBackgroundItem.updateBackground();
        }

        return true;
    }

    public void setGridInfo(List<String> filePaths, PointF[][] layout) {
        // Each path needs exactly one row of points, so a length mismatch or a null argument
        // changes nothing.
        if (filePaths == null || layout == null || filePaths.size() != layout.length) {
            LogUtils.info("GridContainerItem", "All the conditions are not satisfied, and return");
            return;
        }
        // List.equals compares element by element in order, so reordered paths count as a change.
        boolean isSameFiles = mFilePaths.equals(filePaths);
        // Rows are compared with Arrays.equals, which checks each PointF's x and y. One differing
        // row marks the whole layout as changed.
        boolean isSameLayout = mGridLayout != null && mGridLayout.length == layout.length;
        if (isSameLayout) {
            for (int index = 0; index < layout.length; index++) {
                if (!Arrays.equals(mGridLayout[index], layout[index])) {
                    isSameLayout = false;
                }
            }
        }
        boolean isSameGridInfo = isSameFiles && isSameLayout;
        boolean needUpdateBg = false;
        if (isSameGridInfo) {
            LogUtils.debug("GridContainerItem", "isSameGridInfo= true, and return");
            return;
        } else {
            boolean isSingleSelected = filePaths.size() == 1;
            // First fill: no previous paths and at least two new ones. Cells here get only
            // spacing, mode, index and uri; positionMode comes from the layout loop below. A first
            // call with a single path goes through the reconcile branch instead.
            if (mFilePaths.size() == 0 && (filePaths.size() - mFilePaths.size()) > 1) {
                for (int j = 0; j < filePaths.size(); j++) {
                    // add all images
                    GridImageItem item = new GridImageItem();
                    item.lastWidth = mGridSpacing;
                    item.lastHeight = mGridMode;
                    item.filterIndex = j;
                    Uri uri = PathUtils.toUri(filePaths.get(j));
                    item.originalUri = uri;

                    mGridImageItems.add(item);
                }
            } else {
                LogUtils.info("GridContainerItem", "Reset: Before remove item info: gridItemsSize="
                        + mGridImageItems.size());
                // Existing cells are reused for the new paths by position. The bound is evaluated
                // again on each pass, because a pending removal shrinks the list. Example: cells
                // 0, 1, 2 with pending index 1 and paths [a, c, d]: cell 0 takes a, cell 1 is
                // removed, the old cell 2 moves to slot 1 and takes c, and then a new cell is
                // added for d.
                for (int k = 0; k < Math.min(filePaths.size(), mGridImageItems.size()); k++) {
                    GridImageItem gridImageItem = mGridImageItems.get(k);
                    if (gridImageItem.filterIndex == mPendingRemoveIndex) {
                        if (gridImageItem == mBackgroundItem.getSourceItem()) {
                            // If the removed cell fed the background, cell 0 becomes the
                            // background source at the end of this method.
                            needUpdateBg = true;
                        }
                        // Action: Release memory.
                        gridImageItem.refresh();
                        mGridImageItems.remove(k);
                        // Later cells move down one slot, so their filterIndex is lowered to
                        // match.
                        for (int i = k; i < mGridImageItems.size(); i++) {
                            mGridImageItems.get(i).filterIndex--;
                        }
                        LogUtils.info("GridContainerItem", "mGridImageItems remove " + k);
                        mPendingRemoveIndex = -1;
                        if (k < mGridImageItems.size()) {
                            gridImageItem = mGridImageItems.get(k);
                        } else {
                            // The removed cell was the last one, so there is nothing to reassign
                            // in this slot.
                            continue;
                        }
                    }

                    gridImageItem.lastWidth = mGridSpacing;
                    gridImageItem.lastHeight = mGridMode;
                    gridImageItem.filterIndex = k;
                    Uri uri = PathUtils.toUri(filePaths.get(k));
                    gridImageItem.originalUri = uri;
                    // positionMode is 1 for a single photo and 2 for a grid, and mirror mode always
                    // overrides it with 7. The same rule is applied again after the layouts are
                    // built.
                    gridImageItem.layer = 1;
                    gridImageItem.positionMode = isSingleSelected ? 1 : 2;
                    if (AppState.isMirrorMode()) {
                        gridImageItem.positionMode = 7;
                    }
                    gridImageItem.maskScale = maskScale;
                    gridImageItem.maskEnabled = maskEnabled;
                    gridImageItem.refresh();
                }
                LogUtils.info("GridContainerItem", "Before add or remove item info: gridItemsSize=" + mGridImageItems.size());
                // Counted after any pending removal, so adding and trimming work from the real
                // list size.
                int gridItemsSize = mGridImageItems.size();
                if (filePaths.size() > gridItemsSize) {
                    for (int index = gridItemsSize; index < filePaths.size(); index++) {
                        GridImageItem item = new GridImageItem();
                        item.lastWidth = mGridSpacing;
                        item.lastHeight = mGridMode;
                        item.filterIndex = index;
                        Uri uri = PathUtils.toUri(filePaths.get(index));
                        item.originalUri = uri;
                        item.layer = 1;
                        item.positionMode = isSingleSelected ? 1 : 2;
                        if (AppState.isMirrorMode()) {
                            item.positionMode = 7;
                        }
                        item.maskScale = maskScale;
                        item.maskEnabled = maskEnabled;
                        mGridImageItems.add(item);
                    }
                    LogUtils.debug("GridContainerItem", "Add: filePaths.size()=" + filePaths
                            .size()
                            + ", gridItemsSize=" + mGridImageItems.size());
                }

                if (filePaths.size() < gridItemsSize) {
                    Iterator<GridImageItem> iterator = mGridImageItems.iterator();
                    while (iterator.hasNext()) {
                        GridImageItem item = iterator.next();
                        int itemIndex = item.filterIndex;
                        // Cells whose index falls between the new path count and the old size are
                        // dropped. This relies on the loop above having set filterIndex to each
                        // cell's position.
                        if (itemIndex >= filePaths.size() &&
                                itemIndex < gridItemsSize) {
                            // Action: Remove an item and release memory.
                            item.refresh();
                            iterator.remove();
                        }
                    }
                    LogUtils.info("GridContainerItem", "Remove: filePaths.size()=" + filePaths
                            .size()
                            + ", gridItemsSize=" + mGridImageItems.size());
                }
            }
            mFilePaths.clear();
            // The caller's paths are copied into this list rather than shared.
            mFilePaths.addAll(filePaths);
            mGridLayout = layout;
            final boolean isSingleItme = isSingleItem();
            LogUtils.info("GridContainerItem", "mGridLayout.size= " + mGridLayout.length + ", param filePaths.size()="
                    + filePaths.size());
            // Each cell's area is rebuilt from its row of points with the current border, radius
            // and abnormity percentages at the container's size. positionMode is then set again
            // from the final cell count.
            for (int index = 0; index < mGridImageItems.size(); index++) {
                GridImageItem item = mGridImageItems.get(index);
                item.createLayout(Arrays.asList(layout[index]),
                        getCollageBorderPercentage(),
                        getCollageRadiusPercentage(),
                        getCollageAbnormityPercentage(),
                        layoutWidth, layoutHeight, true);
                item.positionMode = isSingleItme ? 1 : 2;
                if (AppState.isMirrorMode()) {
                    item.positionMode = 7;
                }
            }
            if (!mGridInitialized) {
                mGridInitialized = true;
                // The background id is kept separately for single-photo and grid collages.
                mBackgroundItem.backgroundId = Preferences.getBackgroundId(mBackgroundItem.context, isSingleSelected);
                if (!TextUtils.isEmpty(mBackgroundItem.backgroundId)) {
                    StoreItem item = StoreManager.getInstance().findItemById(mBackgroundItem.backgroundId);
                    // A stored id naming a store item with activeType 2 that passes both b_2
                    // checks is replaced in preferences by background mode 2 with the id Blur.
                    if (item != null && !android.support.design.a.b_2.g(mBackgroundItem.context)
                            && item.activeType == 2
                            && android.support.design.a.b_2.a(mBackgroundItem.context, item.shortName)) {
                        Preferences.setBackgroundBeforeFrame(mBackgroundItem.context, -1, 0);
                        Preferences.setBackgroundMode(mBackgroundItem.context, 2, isSingleSelected);
                        Preferences.setBackgroundId(mBackgroundItem.context, "Blur", isSingleSelected);
                    }
                }
                // A stored before-frame mode other than -1 takes priority for single photos. Its
                // colour is restored from BackgroundColorBeforeFrame.
                mBackgroundItem.backgroundMode = Preferences.getPreferences(mBackgroundItem.context).
                        getInt("BackgroundModeBeforeFrame", -1);
                mBackgroundItem.patternUri = Preferences.getBgPatternUri(mBackgroundItem.context, isSingleSelected);
                mBackgroundItem.bgColor = Preferences.getImageBgColor(mBackgroundItem.context, isSingleSelected);

                if (isSingleSelected && mBackgroundItem.backgroundMode != -1) {
                    mBackgroundItem.bgColor = Preferences.getPreferences(mBackgroundItem.context).getInt("BackgroundColorBeforeFrame", -1);
                    mBackgroundItem.saveState();
                } else {
                    mBackgroundItem.backgroundMode = Preferences.getBackgroundMode(mBackgroundItem.context, isSingleSelected);
                    mBackgroundItem.patternUri = Preferences.getBgPatternUri(mBackgroundItem.context, isSingleSelected);
                    if (mBackgroundItem.backgroundMode == 2) {
                        // A blur level of -1 makes setItemAsBackground refuse, so mode 2 raises it
                        // to 1 and stores the new value.
                        if (mBackgroundItem.blurLevel == -1) {
                            mBackgroundItem.blurLevel = 1;
                            Preferences.setImageBgBlurLevel(mBackgroundItem.context, mBackgroundItem.blurLevel);
                        }

                        // Custom needs a source item and falls back to Blur without one. The next
                        // check turns any id other than Blur or Custom into Blur.
                        if (mBackgroundItem.backgroundId.equals("Custom") && !mBackgroundItem.hasSourceItem()) {
                            mBackgroundItem.backgroundId = "Blur";
                            Preferences.setBackgroundId(mBackgroundItem.context, mBackgroundItem.backgroundId, isSingleSelected);
                        }

                        if (!(mBackgroundItem.backgroundId.equals("Blur") || mBackgroundItem.backgroundId.equals("Custom"))) {
                            mBackgroundItem.backgroundId = "Blur";
                            Preferences.setBackgroundId(mBackgroundItem.context, mBackgroundItem.backgroundId, isSingleSelected);
                        }
                    }

                    if (mBackgroundItem.backgroundMode == 4) {
                        mBackgroundItem.bgColor = -1;
                    }

                    // Mode 8 rebuilds a gradient from the saved gradient position. When no
                    // gradient is found, the failure is logged and the background state is not
                    // saved.
                    if (mBackgroundItem.backgroundMode == 8) {
                        GradientBackgroundItem data = PatternManager.getGradient(
                                Preferences.getPatternGradientPosition(mBackgroundItem.context));
                        if (data == null) {
                            LogUtils.info("BackgroundItem", "initDrawable failed: model == null");
                        } else {
                            mBackgroundItem.drawable = android.support.design.a.b_2.createGradientDrawable(
                                    data.getOrientation(), data.getColors());
                            mBackgroundItem.saveState();
                        }
                    } else {
                        mBackgroundItem.saveState();
                    }
                }
            }

            mBackgroundItem.setLayoutWidth(layoutWidth);
            mBackgroundItem.layoutHeight = layoutHeight;
            // Cell 0's image becomes the background's original image, so at least one path must
            // have been given.
            mBackgroundItem.originalUri = mGridImageItems.get(0).originalUri;
            if (needUpdateBg) {
                mBackgroundItem.setSourceItem(mGridImageItems.get(0));
            }
            mBackgroundItem.updateBackground();
        }
    }

    /**
     * Reported progress spreads from progress up to 90. For 4 cells starting at 10, the cells
     * report 30, 50, 70 and 90. Outside mirror mode the result is the last cell's init result
     * only.
     */
    public boolean initItemsWithProgress(PhotoGridManager.LoadCallback callback, int progress) {
        boolean result = false;
        if (AppState.isMirrorMode()) {
            result = mMirrorImageItem.initImage();
            LogUtils.debug("GridContainerItem", "mMirrorImageItem init result: " + result);
        } else {
            for (int index = 0; index < mGridImageItems.size(); index++) {
                GridImageItem item = mGridImageItems.get(index);
                LogUtils.debug("GridContainerItem", item.filterIndex + " before init,"
                        + "matrix=" + item.matrix.toString()
                        + ",viewRect=" + item.layout.getViewBounds());
                result = item.initImage();
                LogUtils.debug("GridContainerItem", item.filterIndex + " after init,"
                        + "matrix=" + item.matrix.toString()
                        + ",viewRect=" + item.layout.getViewBounds());
                if (callback != null) {
                    callback.onLoadProgress((int) ((index + 1.0f) / mGridImageItems.size() * (90 - progress) + progress));
                }
            }
        }

        mBackgroundItem.updateBackground();

        // Grids start with the frame off and a frame scale of 0.9.
        if (!isSingleItem()) {
            setMaskShape(0);
            setItemsRadius(0.9f);
        }

        return result;
    }

    @Override
    public boolean isActiveAt(long time) {
        return true;
    }

    public boolean reloadItemsWithProgress(PhotoGridManager.LoadCallback callback, int progress) {
        // Releases the background first; it is loaded again at the end only if it has an original
        // uri.
        mBackgroundItem.refresh();
        boolean result = false;
        for (int index = 0; index < mGridImageItems.size(); index++) {
            GridImageItem item = mGridImageItems.get(index);
            LogUtils.e("GridContainerItem", item.filterIndex + " before reloadImage,"
                    + "matrix=" + item.matrix.toString()
                    + ",viewRect=" + item.layout.getViewBounds());
            // A layer 0 cell is released, then initialised again if its earlier load failed, or
            // reloaded otherwise. Layer 1 cells are initialised from scratch, and other layers
            // keep the previous result.
            if (item.layer == 0) {
                item.refresh();
                if (item.isLoadFailed()) {
                    result = item.initImage();
                } else {
                    result = item.reloadOriginalImage();
                }
            } else if (item.layer == 1) {
                result = item.initImage();
            }
            LogUtils.e("GridContainerItem", item.filterIndex + " after reloadImage,"
                    + "matrix=" + item.matrix.toString()
                    + ",viewRect=" + item.layout.getViewBounds());
            if (callback != null) {
                callback.onLoadProgress((int) ((index + 1.0f) / mGridImageItems.size() * (90 - progress) + progress));
            }
            // The first failing cell stops the loop, so the mirror and background are not reloaded
            // after a failure.
            if (!result)
                return result;
        }

        if (mMirrorImageItem.originalUri != null) {
            result = mMirrorImageItem.reloadOriginalImage();
            LogUtils.debug("GridContainerItem", "mMirrorImageItem reload result: " + result);
        }

        if (mBackgroundItem.originalUri != null) {
            result = mBackgroundItem.initImage();
            mBackgroundItem.updateBackground();
            LogUtils.debug("GridContainerItem", "mBackgroundItem reload result: " + result);
        }

        // Returns the result of the last step that ran: the background, the mirror or the last
        // cell.
        return result;
    }

    /**
     * Rebuilds each cell from its own points with new percentages and moves its image to fit the
     * new area. Single-photo collages are left unchanged.
     */
    public void adjustItemsBorder(float borderPercentage, float radiusPrecentage, float aboutPrecentage) {
        if (isSingleItem()) {
            return;
        }
        ItemUtils.setMainItemDirty(true);
        for (int k = 0; k < mGridImageItems.size(); k++) {
            GridImageItem gridItem = mGridImageItems.get(k);
            ViewPort layout = gridItem.layout;

            // Bounds are read before createLayout so the old and new cell rectangles can be
            // compared.
            final RectF sourceRect = gridItem.layout.getViewBounds();
            LogUtils.e("GridContainerItem", gridItem.filterIndex + " before adjustItemsBorder,"
                    + "matrix=" + gridItem.matrix.toString()
                    + ",viewRect=" + sourceRect);
            gridItem.createLayout(layout.getAllPoints(), borderPercentage, radiusPrecentage,
                    aboutPrecentage, layoutWidth, layoutHeight, false);
            final RectF dstRect = gridItem.layout.getViewBounds();
            float scale = gridItem.calcScale(sourceRect, dstRect);
            float oriSrcCx = sourceRect.left + sourceRect.width() / 2;
            float oriSrcCy = sourceRect.top + sourceRect.height() / 2;
            float newDstCx = dstRect.left + dstRect.width() / 2;
            float newDstCy = dstRect.top + dstRect.height() / 2;
            // The image is scaled about the old centre, then moved onto the new centre. A source
            // of (0,0,100,100) and a destination of (20,0,120,100) move it 20 to the right.
            gridItem.matrix.postScale(scale, scale, oriSrcCx, oriSrcCy);
            gridItem.matrix.postTranslate(newDstCx - oriSrcCx, newDstCy - oriSrcCy);
            // points are recomputed from originalPoints through the updated matrix, keeping them
            // in step with it.
            gridItem.matrix.mapPoints(gridItem.points, gridItem.originalPoints);
            LogUtils.e("GridContainerItem", gridItem.filterIndex + " after adjustItemsBorder,"
                    + "matrix=" + gridItem.matrix.toString()
                    + ",viewRect=" + dstRect);
        }
    }

    public int getGridSpacing() {
        return mGridSpacing;
    }

    /**
     * The new spacing reaches cells only when setGridInfo next creates or reuses them.
     */
    public void setGridSpacing(int gridSpacing) {
        this.mGridSpacing = gridSpacing;
    }

    public void setGridMode(int gridMode) {
        this.mGridMode = gridMode;
    }

    public int getGridMode() {
        return this.mGridMode;
    }

    @Override
    public void setSelected(boolean selected) {
        // Deselecting the container deselects every cell; selecting it selects none of them.
        this.selected = selected;
        if (selected == false) {
            for (GridImageItem item : mGridImageItems) {
                item.selected = false;
            }
        }
    }

    /**
     * Needs at least one cell. An invisible first cell still becomes the selected index without
     * being marked selected.
     */
    public void selectFirstItem() {
        mSelectedGridImageItemIndex = 0;
        GridImageItem item = mGridImageItems.get(0);
        if (item.visible) {
            item.selected = true;
            this.selected = true;
        }
    }

    /**
     * Records the first cell whose path matches, ignoring case, as the pending removal for
     * setGridInfo. The selection is not changed.
     */
    public void selectItemByPath(String replacedPath) {
        for (GridImageItem item : mGridImageItems) {
            if (replacedPath.equalsIgnoreCase(item.originalUri.getPath())) {
                mPendingRemoveIndex = item.filterIndex;
                break;
            }
        }
    }

    /**
     * The two cells exchange areas, shadows, list positions and filterIndex values, and both
     * images are reloaded into their new areas. The background follows when its source was the old
     * cell 0 and that cell moved. The selection goes back to index 0.
     */
    public void swapItems(GridImageItem selectItem, GridImageItem exchangeItem) {
        selectItem.selected = !selectItem.selected;
        exchangeItem.selected = !exchangeItem.selected;

        // The old main cell is kept before the list is swapped, so a change of cell 0 can be
        // detected afterwards.
        GridImageItem oldMainItem = mGridImageItems.get(0);

        ViewPort selectLayout = selectItem.layout;
        ViewPort exchangeLayout = exchangeItem.layout;
        // Shadow settings are read before either layout is rebuilt, then handed across below.
        int exhangeShadowLevel = exchangeItem.getShadowLevel();
        int selectShadowLevel = selectItem.getShadowLevel();
        String exhangeShadowPath = exchangeItem.getShadowPath();
        String selectShadowPath = selectItem.getShadowPath();
        selectItem.createLayout(exchangeLayout.getAllPoints(),
                getCollageBorderPercentage(), getCollageRadiusPercentage(),
                getCollageAbnormityPercentage(), layoutWidth, layoutHeight, true);
        exchangeItem.createLayout(selectLayout.getAllPoints(),
                getCollageBorderPercentage(), getCollageRadiusPercentage(),
                getCollageAbnormityPercentage(), layoutWidth, layoutHeight, true);

        exchangeItem.setShadowLevel(selectShadowLevel);
        selectItem.setShadowLevel(exhangeShadowLevel);
        exchangeItem.setShadowPath(selectShadowPath);
        selectItem.setShadowPath(exhangeShadowPath);

        selectItem.positionMode = isSingleItem() ? 1 : 2;
        exchangeItem.positionMode = isSingleItem() ? 1 : 2;

        //swap file paths
        LogUtils.info("GridContainerItem", "swap-FilePaths size=" + mFilePaths.size());
        LogUtils.info("GridContainerItem", "swap-selectItem index=" + selectItem.filterIndex);
        LogUtils.info("GridContainerItem", "swap-exchangeItem index=" + exchangeItem.filterIndex);
        // Both swaps use the filterIndex values from before the exchange below, so they must run
        // first. For example, indexes 0 and 2 swap list slots 0 and 2, then the cells take 2 and
        // 0.
        Collections.swap(mFilePaths, selectItem.filterIndex, exchangeItem.filterIndex);

        Collections.swap(mGridImageItems, selectItem.filterIndex, exchangeItem.filterIndex);

        int index = selectItem.filterIndex;
        selectItem.filterIndex = exchangeItem.filterIndex;
        // positionMode is set to 2 here after the single-item rule above.
        selectItem.positionMode = 2;
        selectItem.refresh();
        selectItem.reloadOriginalImage();
        exchangeItem.filterIndex = index;
        exchangeItem.positionMode = 2;
        exchangeItem.refresh();
        exchangeItem.reloadOriginalImage();

        // The background is re-pointed only if it was fed by the old cell 0 and that cell took
        // part in the swap.
        if (mBackgroundItem.getSourceItem() == oldMainItem) {
            if (oldMainItem == selectItem || exchangeItem == oldMainItem) {
                mBackgroundItem.setSourceItem(mGridImageItems.get(0));
                mBackgroundItem.updateBackground();
            }
        }
        mSelectedGridImageItemIndex = 0;

    }

    // Clips the canvas to the frame shape, then draws or saves every grid item inside it.
    private void drawFramed(Canvas canvas, Paint paint, float scale, boolean isSaving,
                            PhotoGridManager.SaveCallback callback, float progress, float range) {
        // Nothing is drawn unless the frame is on and the mask bitmap is valid.
        if (maskEnabled && CollageUtils.isBitmapValid(maskBitmap)) {
            canvas.save();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(1, 4));
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            float offsetX = 0.0f;
            float offsetY;
            // The shape is built as a square with side min(width, height), centred on the canvas.
            // For 1200x800 the offset is 200, so the square spans x 200 to 1000. With scale 0.9
            // about (600,400), it ends up at x 240 to 960 and y 40 to 760.
            if (width >= height) {
                offsetX = (width - height) / 2.0f;
                offsetY = 0.0f;
            } else {
                offsetY = (height - width) / 2.0f;
            }
            Path shape = LayoutPaths.getLayoutPath(Math.min(width, height), maskShapeIndex);
            Matrix matrix = new Matrix();
            matrix.postTranslate(offsetX, offsetY);
            matrix.postScale(scale, scale, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
            shape.transform(matrix);
            canvas.clipPath(shape);
            // The canvas is scaled by the same factor, so cell content shrinks with the clip
            // shape.
            canvas.scale(scale, scale, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
            try {
                // The step count matches drawToBitmapWithProgress: step 1 is the background
                // reported by the caller, and cells report from step 2.
                int totalSteps = getItemCount() + 1;
                for (int index = 0; index < mGridImageItems.size(); index++) {
                    GridImageItem item = mGridImageItems.get(index);
                    item.maskPaint = paint;
                    item.savePaint = paint;
                    if (!isSaving) {
                        item.draw(canvas);
                    } else {
                        item.reloadFilteredBitmap(canvas.getWidth(), canvas.getHeight());
                        item.saveToCanvas(canvas, true);
                    }
                    if (callback != null) {
                        callback.onSaveProgress((int) ((float) (index + 2) / totalSteps * range + progress));
                    }
                }
            } catch (Exception e) {
                AppUtils.reportException(e);
            }
            // Restores the saved state, so the clip and scale do not reach later drawing.
            canvas.restore();
        }
    }

    public void scaleSelectedItem(float scaleX, float scaleY) {
        GraphicItem selectedItem = getSelectedItem();
        // A null selection fails the instanceof check, so nothing happens. The cell's
        // backgroundMatrix is scaled about the origin.
        if (selectedItem instanceof GridImageItem) {
            selectedItem.backgroundMatrix.postScale(scaleX, scaleY, 0, 0);
        }
    }

    /**
     * Passes the value to rotate on the given cell. A null cell is ignored.
     */
    public void setItemAlpha(GridImageItem selectedItem, float alpha) {
        if (selectedItem == null) {
            return;
        }
        selectedItem.rotate(alpha);
    }

    /**
     * The radius is 0 for a single photo, and also when the stored template is an irregular one.
     * Otherwise the saved percentage is used.
     */
    public float getCollageRadiusPercentage() {
        if (isSingleItem()) {
            return 0.0f;
        } else {
            // The template is looked up by ItemUtils' item count, not by this container's cell
            // count.
            return AbnormityLayouts.hasLayoutPoints(Preferences.getTemplateDrawableId(
                    CollageMakerApplication.getAppContext(),
                    ItemUtils.getItemCount())) ? 0.0f : Preferences
                    .getPreferences(CollageMakerApplication.getAppContext()).getFloat("CollagePercentageRadius", 0.0f);
        }
    }


    /**
     * 0 for a single photo. Otherwise the stored value, or 0.98 when none is stored.
     */
    public float getCollageAbnormityPercentage() {
        if (isSingleItem()) {
            return 0.0f;
        } else {
            return Preferences.getPreferences(CollageMakerApplication.getAppContext())
                    .getFloat("CollagePercentageAbnormity", 0.98f);
        }
    }

    /**
     * 0 for a single photo. Otherwise the stored value, or 1.0 when none is stored.
     */
    public float getCollageBorderPercentage() {
        if (isSingleItem()) {
            return 0.0f;
        } else {
            return Preferences.getPreferences(CollageMakerApplication.getAppContext())
                    .getFloat("CollagePercentageBorder", 1.0f);
        }
    }

    /**
     * True only when every cell and the mirror have the default filter property. An empty grid
     * still checks the mirror.
     */
    public boolean areAllFiltersEnabled() {
        boolean filterEnabled = true;
        for (int index = 0; index < mGridImageItems.size(); index++) {
            GridImageItem info = mGridImageItems.get(index);
            filterEnabled = filterEnabled && info.gpuFilter.getFilterProperty().isDefault();
        }
        filterEnabled = filterEnabled && mMirrorImageItem.gpuFilter.getFilterProperty().isDefault();
        return filterEnabled;
    }

    @Override
    public RectF getBounds() {
        // A single cell in mode 7 uses that cell's own bounds, which needs a valid selection.
        // Otherwise the bounds cover the whole layout.
        if (isSingleItem() && getPositionMode() == 7) {
            return getSelectedItem().getBounds();
        }

        return new RectF(0, 0, layoutWidth, layoutHeight);
    }

    public boolean isSingleItem() {
        return mGridImageItems.size() == 1;
    }

    public void setPlaceLocked(boolean placeLocked) {
        this.mPlaceLocked = placeLocked;
    }

    public boolean isPlaceLocked() {
        return mPlaceLocked;
    }

    public boolean isHighlighted() {
        return mHighlighted;
    }

    public void onStateChanged(boolean pressed) {

    }

    /**
     * Outlines selected or highlighted cells on grids while the container is selected. A cell that
     * is ItemHolder's pending item is skipped, as in draw.
     */
    @Override
    public void drawExtra(Canvas canvas) {
        if (isSingleItem() || !selected) {
            return;
        }

        for (int j = 0; j < mGridImageItems.size(); j++) {
            boolean draw = true;
            GridImageItem item = mGridImageItems.get(j);
            GraphicItem pendingItem = ItemHolder.getInstance().pendingItem;
            if (pendingItem != null && item != null && pendingItem == item) {
                draw = false;
            }
            if (draw && (item.selected || item.highlighted)) {
                int color;
                // Any highlighted cell gets the first colour. Only a cell that is selected and not
                // highlighted gets the second.
                if (item.selected) {
                    if (item.highlighted) {
                        color = Color.parseColor("#ff7428");
                    } else {
                        color = Color.parseColor("#2ACBEA");
                    }
                } else {
                    color = Color.parseColor("#ff7428");
                }
                item.borderPaint.setColor(color);
                item.borderPaint.setStyle(Paint.Style.STROKE);
                item.borderPaint.setStrokeWidth(item.borderWidth);
                Path shape = item.getBorderPath();
                // A cell without a border path gets no outline.
                if (shape != null) {
                    canvas.drawPath(shape, item.borderPaint);
                }
            }
        }
    }

    /**
     * Replaces the stored paths with one entry and leaves the cells alone. The next setGridInfo
     * compares against this list.
     */
    public void setSingleFilePath(String filePath) {
        if (filePath == null) {
            return;
        }
        mFilePaths.clear();
        mFilePaths.add(filePath);
    }

    public void replaceFilePath(String filePath, int originalIndex) {
        // Out-of-range indexes are ignored. Otherwise the path is replaced at the same position,
        // keeping the order.
        if (originalIndex <= -1 || originalIndex >= mFilePaths.size()) {
            return;
        }
        mFilePaths.remove(originalIndex);
        mFilePaths.add(originalIndex, filePath);
    }

    /**
     * A single cell decides the mode. Otherwise mirror mode uses the mirror's mode, and a grid is
     * always 2.
     */
    @Override
    public int getPositionMode() {
        if (isSingleItem()) {
            // Needs a valid selected index when there is one cell.
            return getSelectedItem().positionMode;
        } else if (AppState.isMirrorMode()) {
            return mMirrorImageItem.positionMode;
        } else {
            return 2;
        }
    }

    @Override
    public int getCanvasWidth() {
        // In mode 7 the size comes from the mirror in mirror mode, or from cell 0 otherwise. Other
        // modes use the value set by setLayoutWidth.
        if (getPositionMode() == 7) {
            if (AppState.isMirrorMode()) {
                return mMirrorImageItem.getCanvasWidth();
            } else {
                return mGridImageItems.get(0).getCanvasWidth();
            }
        } else {
            return canvasWidth;
        }
    }

    @Override
    public int getCanvasHeight() {
        // In mode 7 the size comes from the mirror in mirror mode, or from cell 0 otherwise. Other
        // modes use the value set by setLayoutHeight.
        if (getPositionMode() == 7) {
            if (AppState.isMirrorMode()) {
                return mMirrorImageItem.getCanvasHeight();
            } else {
                return mGridImageItems.get(0).getCanvasHeight();
            }
        } else {
            return canvasHeight;
        }
    }

    public boolean hasGpuFilter() {
        for (GridImageItem imageItem : mGridImageItems) {
            // A filter type of 0 counts as no filter, and cells without a gpuFilter are skipped.
            if (imageItem.gpuFilter != null && imageItem.gpuFilter.getFilterType() != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasFlippedItem() {
        for (GridImageItem imageItem : mGridImageItems) {
            // Same test as hasActiveItem, but through the flip accessors rather than the fields.
            if (imageItem.isHFlip() || imageItem.isVFlip()) {
                return true;
            }
        }
        return false;
    }

    public void setEditCompleted(boolean editCompleted) {
        this.mEditCompleted = editCompleted;
    }

    /**
     * In single-select mode a filter goes to the selected item only, otherwise to all of them.
     */
    public void setSingleSelectMode(boolean singleSelectMode) {
        this.mSingleSelectMode = singleSelectMode;
    }
}
