/*
 * Drives the filter panel for the main collage image: it shows filter thumbnails built from a
 * cached bitmap, applies a chosen filter or resets the filter on a shared executor, and toggles
 * compare and tab state on the graphics container. applyCurrentFilter reads the image's current
 * filter type and property and hands them, with the cache, to the view. When the cache has no
 * bitmap, it first loads one through BitmapLoadTask. processFilterSelected and restoreFilterOnItem
 * each cancel their previous task, unless it is already cancelled, before queuing a new one. Both
 * task types retry up to three times after an OutOfMemoryError, and RestoreFilterTask calls
 * applyCurrentFilter again at the end so the thumbnails match the reset filter.
 */
package com.jalralin.collagemaker.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.FilterView;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundTask;
import com.jalralin.collagemaker.photoproc.graphicsitems.BitmapLoadTask;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.MirrorImageItem;

import base.app.basic.helpers.AbTestPrefs;

import java.util.concurrent.ExecutorService;

import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;

public class ImageFilterPresenter extends BaseImagePresenter<FilterView> {
    /**
     * Thumbnail bitmap cache, looked up by a URI's encoded path; clearCache empties it.
     */
    ImageCache imageCache;
    private ExecutorService executor;
    private FilterSelectedTask filterTask;
    private RestoreFilterTask restoreTask;

    public ImageFilterPresenter() {
        imageCache = ImageCache.getInstance(context);
        // Created with a count of 1 and shared by FilterSelectedTask and RestoreFilterTask, which
        // both run through executeOnExecutor on it.
        executor = BackgroundTask.createExecutor(1);
    }

    public void clearCache() {
        if (imageCache != null) {
            imageCache.clear();
            LogUtils.debug("ImageFilterPresenter", "clearCache for filter thumbnail bitmap");
        }
    }

    /**
     * Real thumbnails are built only when a source bitmap is cached; otherwise the bitmap is
     * loaded and this path is left for the load callback.
     */
    public void applyCurrentFilter() {
        LogUtils.debug("TesterLog-Filter", "开始加载或更新滤镜界面");
        view.resetView();

        ImageItem image;

        // In mirror mode the filter target comes from getMainItemFilter instead of the main image
        // item.
        if (AppState.isMirrorMode()) {
            image = ItemUtils.getMainItemFilter();
        } else {
            image = ItemUtils.getMainImageItem();
        }
        if (image != null) {
            // Only a mirror item, a selected image or a locked main item gets thumbnails from its
            // bitmap; any other image gets a call with a null key and a null bitmap.
            if (image instanceof MirrorImageItem || image.selected || ItemUtils.isMainItemLocked()) {
                Uri uri = image.getOriginalUri();
                Bitmap bitmap = imageCache.getBitmap(uri.getEncodedPath());
                if (CollageUtils.isBitmapValid(bitmap)) {
                    ISGPUFilter filter = image.getGpuFilter();
                    // The key passed to the view is the cache key plus a trailing underscore, e.g.
                    // "/photos/a.jpg" becomes "/photos/a.jpg_".
                    String key = uri.getEncodedPath() + "_";
                    // With no filter set, type 0 and a fresh FilterProperty stand in, so the view always gets
                    // non-null parameters.
                    byte filterType = (filter == null) ? (byte) 0 : filter.getFilterType();
                    FilterProperty filterParams = (filter == null) ? new FilterProperty() : filter.getFilterProperty();

                    view.showFilterThumbnails(imageCache, key, filterType, filterParams, bitmap);
                    view.resetView();
                    view.resetPanel();
                } else {
                    // Cache miss: the bitmap is decoded at the item's target size off the main
                    // thread, and FilterBitmapCallback gets this presenter and the same URI.
                    new BitmapLoadTask(context, image.getTargetSize(),
                            new FilterBitmapCallback(this, uri)).execute(new Uri[]{uri});
                }
            } else {
                ISGPUFilter filter = image.getGpuFilter();
                // Same defaults as above: no filter means type 0 and a fresh FilterProperty.
                byte filterType = (filter == null) ? (byte) 0 : filter.getFilterType();
                FilterProperty filterParams = (filter == null) ? new FilterProperty() : filter.getFilterProperty();
                view.showFilterThumbnails(imageCache, null, filterType, filterParams, null);
            }
        }
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    /**
     * Does nothing when imageGraphics is null. Otherwise it undoes resumePresenter by clearing the
     * highlight and locking non-sticker items, and shows the hint only outside both crop mode and
     * mirror mode.
     */
    public void destroyPresenter() {
        LogUtils.debug("ImageFilterPresenter", "destroy filter presenter");
        if (imageGraphics != null) {
            imageGraphics.setHighlighted(false);
            ItemUtils.lockNonStickerItems();
            ItemUtils.clearItemsAndHolder();

            view.showToolbar();
            if (!ItemUtils.isCropMode() && !AppState.isMirrorMode()) {
                view.showHint();
            }
            view.resetPanel();
        }
    }

    @Override
    public String getTag() {
        return "ImageFilterPresenter";
    }

    /**
     * Highlights the container and unlocks non-main items while the filter panel is active.
     */
    public void resumePresenter() {
        if (imageGraphics != null) {
            imageGraphics.setHighlighted(true);
            ItemUtils.unlockNonMainItems();

            view.clearSelection();
            view.resetPanel();
        }
    }

    /**
     * Only the latest selection is kept. If two filters are tapped quickly, the first task is
     * cancelled with interruption allowed, and a new task for the second is queued.
     */
    public void processFilterSelected(int type, FilterProperty filterParams) {
        LogUtils.debug("TesterLog-Filter", "图片滤镜类型应用处理");
        LogUtils.debug("ImageFilterPresenter", "processFilterSelected");

        if (filterTask != null && !filterTask.isCancelled()) {
            LogUtils.debug("ImageFilterPresenter", "------------ Cancel thread, thread status:" + filterTask.getStatus() + "---------------");
            filterTask.cancel(true);
            filterTask = null;
        }

        filterTask = new FilterSelectedTask(imageGraphics, view, type, filterParams);
        filterTask.executeOnExecutor(executor);
    }

    /**
     * Tab 0 passes false and tab 1 passes true to onStateChanged; any other position, or a null
     * imageGraphics, changes nothing.
     */
    public void onTabChanged(int position) {
        switch (position) {
            case 0:
                if (imageGraphics != null) {
                    imageGraphics.onStateChanged(false);
                }
                return;
            case 1:
                if (imageGraphics != null) {
                    imageGraphics.onStateChanged(true);
                    return;
                }
                return;
        }
    }

    /**
     * Returns without change when all filters are enabled; otherwise the items stay locked while
     * isShown is true, and the panel is redrawn.
     */
    public void showCompare(boolean isShown) {
        LogUtils.debug("TesterLog-Filter", "对比,显示:" + (isShown ? "原图" : "效果图"));
        if (imageGraphics != null) {
            if (imageGraphics.areAllFiltersEnabled()) {
                return;
            }
            imageGraphics.setItemsLocked(isShown);
            view.resetPanel();
        }
    }

    /**
     * Reloads one grid item's original image in the background, then refreshes the main item
     * helper's background if there is one.
     */
    private class ItemFilterTask extends BackgroundTask {
        private GridImageItem item;

        ItemFilterTask(GridImageItem gridImageItem) {
            this.item = gridImageItem;
        }

        @Override
        protected Object doInBackground(Object[] voids) {
            this.item.reloadOriginalImage();
            if (ItemUtils.getMainItemHelper() != null) {
                ItemUtils.getMainItemHelper().updateBackground();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            view.enableTouch();
        }

        @Override
        protected void onPostExecute(Object o) {
            view.hideHint();
        }
    }

    /**
     * The container state is saved before items are enabled according to the main item's lock. A
     * fresh start (no saved state) with a locked main item whose default filter is not valid
     * reloads that item. Always returns true.
     */
    @Override
    public boolean onActivityCreate(Intent intent, Bundle arguments, Bundle savedInstanceState) {
        if (this.imageGraphics != null) {
            boolean isLocked = ItemUtils.isMainItemLocked();
            this.imageGraphics.saveState();
            this.imageGraphics.setAllItemsEnabled(isLocked);

            if (isLocked && savedInstanceState == null) {
                GridImageItem gridImageItem = this.imageGraphics.getSelectedItem();
                if (gridImageItem != null && gridImageItem.getGpuFilter().isDefaultFilter() && !gridImageItem.isFilterValid()) {
                    new ItemFilterTask(gridImageItem).execute(new Void[0]);
                }
            }
        }
        super.onActivityCreate(intent, arguments, savedInstanceState);
        return true;
    }

    /**
     * A null item resets every grid image of the main container instead of a single item.
     */
    public void restoreFilterOnItem(GridImageItem item) {

        if (restoreTask != null && !restoreTask.isCancelled()) {
            LogUtils.debug("ImageFilterPresenter", "------------ Cancel thread11, thread status:" + restoreTask.getStatus() + "---------------");
            restoreTask.cancel(true);
            restoreTask = null;
        }
        restoreTask = new RestoreFilterTask(this.imageGraphics, item, this.view);
        restoreTask.executeOnExecutor(executor);
    }

    /**
     * Applies one filter type and property to the whole grid container off the main thread.
     */
    private class FilterSelectedTask extends BackgroundTask {
        private GridContainerItem grid;
        private FilterView view;
        private FilterProperty gpuFilterParams;
        private int type;

        FilterSelectedTask(GridContainerItem grid, FilterView filterView, int type, FilterProperty filterProperty) {
            this.view = filterView;
            this.grid = grid;
            this.type = type;
            this.gpuFilterParams = filterProperty;
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            // Non-main containers skip the work, but onPostExecute still runs and marks the main
            // item dirty.
            if (ItemUtils.isMainItem(grid)) {
                boolean isSuccess;
                // Up to three attempts, freeing memory after an OutOfMemoryError
                for (int retryTime = 0; retryTime <= 2; retryTime++) {
                    isSuccess = true;
                    try {
                        grid.setFilter((byte) type, gpuFilterParams);
                        LogUtils.debug("ImageFilterPresenter", "reloadImage in onFilterSelected, reloadImageSuccess=" + isSuccess);
                        LogUtils.debug("TesterLog-Filter", "对图片设置滤镜后重新加载图片");
                    } catch (OutOfMemoryError error) {
                        LogUtils.debug("ImageFilterPresenter", "BackgroundItem init in onFilterSelected, caught an oom!");
                        LogUtils.debug("TesterLog-Filter", "失败：对图片设置滤镜后重新加载图片");
                        isSuccess = false;
                    }
                    if (isSuccess) {
                        break;
                    }
                    // After a failed attempt the grid is refreshed and the GC is requested twice
                    // before the retry is logged with counts 1 to 3. After the third failure the
                    // loop ends without the filter set.
                    grid.refresh();
                    System.gc();
                    System.gc();
                    AbTestPrefs.logRetry("Out of memory in onFilterSelected, retryTime=", (retryTime + 1), "ImageFilterPresenter");

                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (ItemUtils.isMainItem(grid)) {
                view.enableTouch();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs whether or not setFilter succeeded, so the preview is refreshed either way.
            ItemUtils.setMainItemDirty(true);
            view.refreshPreviewVisibility();
            view.hideHint();
            view.resetPanel();
        }
    }

    /**
     * Resets filters to type 0 and a fresh FilterProperty, the same defaults applyCurrentFilter
     * uses when no filter is set.
     */
    private class RestoreFilterTask extends BackgroundTask {
        private GridContainerItem container;
        private FilterView restoreView;
        private GridImageItem item;
        /**
         * Never reassigned, so every restore writes type 0.
         */
        private int filterType = 0;
        private FilterProperty filterParams = new FilterProperty();

        RestoreFilterTask(GridContainerItem grid, GridImageItem gridImageItem, FilterView view) {
            this.restoreView = view;
            this.container = grid;
            this.item = gridImageItem;
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            if (item != null) {
                // A single item is reset. An unlocked main item reloads its original image, and a
                // locked one re-applies the (now default) filter.
                this.item.getGpuFilter().setFilterType((byte) this.filterType);
                this.item.getGpuFilter().setFilterProperty(this.filterParams);
                if (!ItemUtils.isMainItemLocked()) {
                    this.item.reloadOriginalImage();
                } else {
                    this.item.applyFilter();
                }
                // Only the single-item path checks for a null container; the loop below
                // dereferences it unconditionally.
                if (container != null) {
                    container.getBackgroundItem().updateBackground();
                }
            } else if (ItemUtils.isMainItem(container)) {
                // Up to three attempts, freeing memory after an OutOfMemoryError
                for (int retry = 0; retry <= 2; retry++) {
                    boolean success = true;
                    try {
                        for (int i = 0; i < container.getGridImageItems().size(); i++) {
                            GridImageItem gridImageItem = container.getGridImageItems().get(i);
                            gridImageItem.getGpuFilter().setFilterType((byte) filterType);
                            gridImageItem.getGpuFilter().setFilterProperty(filterParams);
                            if (!ItemUtils.isMainItemLocked()) {
                                gridImageItem.reloadOriginalImage();
                            } else {
                                gridImageItem.applyFilter();
                            }
                        }
                        // The background is updated once, after every grid image has been reset.
                        container.getBackgroundItem().updateBackground();
                    } catch (OutOfMemoryError e) {
                        success = false;
                    }
                    if (success) {
                        // Success returns at once; a failure falls through to refresh, GC and the
                        // next attempt.
                        return null;
                    }
                    container.refresh();
                    System.gc();
                    System.gc();
                    AbTestPrefs.logRetry("Out of memory in RestoreFilterTask, retryTime=", (retry + 1), "ImageFilterPresenter");
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (ItemUtils.isMainItem(container)) {
                restoreView.enableTouch();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Rebuilds the thumbnails so the panel reflects the reset filter before the preview is
            // refreshed.
            applyCurrentFilter();
            ItemUtils.setMainItemDirty(true);
            restoreView.refreshPreviewVisibility();
            restoreView.hideHint();
            restoreView.resetPanel();
        }
    }
}
