/*
 * Presenter for the filter panel: it finds the photo whose filter is being edited, takes its
 * thumbnail from a shared ImageCache or decodes one in the background through
 * FilterThumbnailCallback, and passes the thumbnail and the photo's current filter to the view.
 * lastFilePath records which photo the panel was loaded for, so reopening on the same selected
 * photo only resends the filter settings. Chosen or reset filters go to the current photo when it
 * is a photo, otherwise to every photo. releaseFilter unlocks shapes and texts and processDestroy
 * locks them again.
 */
package com.jalralin.collagemaker.mvp.freeedit;

import android.graphics.Bitmap;
import android.net.Uri;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.view.FilterView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeBitmapLoadTask;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;

public class FreeFilterPresenter extends FreeBasePresenter<FilterView> {
    /**
     * Path of the photo the thumbnail was last loaded for, also used as its cache key; null when
     * the panel applies to all photos.
     */
    String lastFilePath;
    /**
     * Shared with FilterThumbnailCallback, which fills it on a cache miss.
     */
    ImageCache thumbnailCache;

    public FreeFilterPresenter(final ImageFreeActivity activity) {
        super(activity);

        thumbnailCache = ImageCache.getInstance(context);
    }

    @Override
    public String getTag() {
        return null;
    }

    public void clearThumbnailCache() {
        if (thumbnailCache != null) {
            thumbnailCache.clear();
            LogUtils.debug("FreeFilterPresenter", "clearCache for filter thumbnail bitmap");
        }
    }

    //载入ThumbNail并且应用该缓存
    public void loadFilterForSelection() {
        LogUtils.debug("TesterLog-Filter", "开始加载或更新滤镜界面");
        // With no photos there is nothing to filter or preview.
        if (ItemUtils.getFreeItems().size() <= 0) {
            return;
        }

        GraphicItem item = ItemUtils.getCurrentItemOrNull();

        // Falls back to the first photo when the current item is not a photo, so that photo's
        // filter is shown for the whole set.
        FreeItem freeItem = item instanceof FreeItem ? (FreeItem) item : ItemUtils.getFreeItems().get(0);

        ISGPUFilter filter = freeItem.getGpuFilter();

        // Same selected photo as last time, compared ignoring case: the thumbnail is already in
        // the view, so only the filter type and property are sent.
        if (freeItem.selected && lastFilePath != null
                && lastFilePath.equalsIgnoreCase(freeItem.getState().getName())) {
            LogUtils.debug("TesterLog-Filter", "滤镜Path相同，不重复加载");
            byte type = filter == null ? 0 : filter.getFilterType();
            FilterProperty filterProperty = filter == null
                    ? new FilterProperty() : filter.getFilterProperty();
            view.setFilterType(type, filterProperty);
            return;
        }

        byte type = filter == null ? 0 : filter.getFilterType();
        FilterProperty filterProperty = filter == null
                ? new FilterProperty() : filter.getFilterProperty();


        // A thumbnail is loaded only for a selected photo, or for the sole photo when there is
        // just one; otherwise the view gets no key and no bitmap, and clearing lastFilePath makes
        // the next selection reload.
        if (freeItem.selected || ItemUtils.getFreeItems().size() == 1) {
            lastFilePath = freeItem.getState().getName();
            Uri uri = PathUtils.toUri(lastFilePath);
            Bitmap thumbnailBmp = thumbnailCache.getBitmap(lastFilePath);
            // A valid cached thumbnail is used directly; otherwise the source image is decoded
            // asynchronously, and the callback caches the thumbnail and updates the view.
            if (CollageUtils.isBitmapValid(thumbnailBmp)) {
                String thumbnailKey = uri.getEncodedPath() + "_";
                view.applyFilter(thumbnailCache, thumbnailKey, type, filterProperty, thumbnailBmp);
                view.refreshEditor();
            } else {
                int imageIndex = freeItem.getSourceIndex();
                FreeBitmapLoadTask loadTask = new FreeBitmapLoadTask(context, imageIndex, new FilterThumbnailCallback(this, uri, filter));
                loadTask.execute(new Uri[]{uri});
            }
        } else {
            lastFilePath = null;
            view.applyFilter(thumbnailCache, null, type, filterProperty, null);
        }
    }

    /**
     * Locks the shapes and texts again, which releaseFilter unlocks.
     */
    public void processDestroy() {
        LogUtils.debug("FreeFilterPresenter", "processDestroy filter presenter");

        // Falls back to the holder's main item when no container was set, cast to
        // GridContainerItem.
        if (graphicsItem == null) {
            graphicsItem = (GridContainerItem) ItemHolder.getInstance().mainItem;
        }
        if (graphicsItem != null) {
            graphicsItem.setEditCompleted(true);
        }
        ItemHolder.getInstance().setShapeLock(true);
        ItemHolder.getInstance().setTextLock(true);

        ItemUtils.clearItemsAndHolder();

        view.refreshEditor();
    }

    public void releaseFilter() {
        if (graphicsItem == null) {
            graphicsItem = (GridContainerItem) ItemHolder.getInstance().mainItem;
        }
        if (graphicsItem != null) {
            graphicsItem.setEditCompleted(true);
        }
        ItemHolder.getInstance().setShapeLock(false);
        ItemHolder.getInstance().setTextLock(false);
        view.refreshEditor();
    }

    /**
     * A selected photo alone gets the filter and is updated in the activity; without one, every
     * photo receives the same type and property and all items are refreshed. The type is stored as
     * a byte.
     */
    public void applyFilterSelected(int type, FilterProperty property) {
        LogUtils.debug("TesterLog-Filter", "图片滤镜类型应用处理");

        LogUtils.debug("FreeFilterPresenter", "processFilterSelected");

        if (ItemUtils.getCurrentItemOrNull() instanceof FreeItem) {
            FreeItem item = (FreeItem) ItemUtils.getCurrentItemOrNull();
            item.getGpuFilter().setFilterType((byte) type);
            item.getGpuFilter().setFilterProperty(property);
            if (activity != null) {
                activity.updateItem(item);
            }
        } else {
            for (FreeItem item : ItemUtils.getFreeItems()) {
                item.getGpuFilter().setFilterType((byte) type);
                item.getGpuFilter().setFilterProperty(property);
            }
            activity.refreshItems();
        }

    }

    /**
     * Mode 0 lets the filter apply to all photos together; mode 1 is single-photo mode, which
     * first selects the first photo and redraws when nothing is selected. Other modes do nothing.
     */
    public void onFilterModeChanged(int mode) {
        if (mode == 0) {
            if (graphicsItem != null) {
                graphicsItem.setSingleSelectMode(false);
            }
        } else if (mode == 1) {
            if (!graphicsItem.isItemSelected()) {
                GraphicItem item = graphicsItem.getSelectedItem();
                if (!(item != null && item.selected)) {
                    graphicsItem.selectFirstItem();
                    view.refreshEditor();
                }
            }
            graphicsItem.setSingleSelectMode(true);
        }
    }

    /**
     * Resets to type 0 with a default property, the same values used when an item has no filter; a
     * null item resets every photo.
     */
    public void restoreFilter(FreeItem item) {
        LogUtils.debug("FreeFilterPresenter", "processRestoreFilter freeItem = " + item);

        if (item != null) {
            item.getGpuFilter().setFilterType((byte) 0);
            item.getGpuFilter().setFilterProperty(new FilterProperty());
            if (activity != null) {
                activity.updateItem(item);
            }
        } else {
            for (FreeItem i : ItemUtils.getFreeItems()) {
                i.getGpuFilter().setFilterType((byte) 0);
                i.getGpuFilter().setFilterProperty(new FilterProperty());
            }
            activity.refreshItems();
        }
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

}
