/*
 * Handles the result of a bitmap load for the filter screen: the bitmap is cropped with the
 * selected item's crop filter, turned into a thumbnail, cached, and then passed to the presenter's
 * view with the item's current filter type and property. The callback uses the presenter's
 * context, imageCache and view fields, and the uri it was built with names the image. If the
 * bitmap is null or no item is found, it only logs.
 */
package com.jalralin.collagemaker.presenter;

import android.graphics.Bitmap;
import android.net.Uri;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.photoproc.graphicsitems.BitmapLoadTask;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import base.app.basic.helpers.AbTestPrefs;
import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;

/**
 * Each instance is bound to one presenter and one image uri, and both are fixed at construction.
 */
class FilterBitmapCallback implements BitmapLoadTask.BitmapLoadListener {
    final ImageFilterPresenter presenter;
    final Uri uri;

    FilterBitmapCallback(ImageFilterPresenter presenter, Uri uri) {
        this.presenter = presenter;
        this.uri = uri;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Mirror mode takes the item from getMainItemFilter; any other mode uses the main image
        // item.
        ImageItem currentItem = AppState.isMirrorMode() ? ItemUtils.getMainItemFilter() : ItemUtils.getMainImageItem();
        // A null bitmap is treated as a failed load, and the else branch logs it as an OOM case.
        if (bitmap != null && currentItem != null) {
            LogUtils.log("TesterLog-Filter", "启动滤镜界面");
            ISGPUFilter filter = currentItem.getGpuFilter();
            ISCropFilter cropFilter = currentItem.getCropFilter();
            if (cropFilter != null) {
                bitmap = cropFilter.crop(bitmap);
            }
            // The view gets the encoded path plus "_" as the image id, so "/x.jpg" becomes
            // "/x.jpg_", while the cache key on the put below is the bare path.
            String imageUid = uri.getEncodedPath() + "_";
            Bitmap thumbnailBmp = CollageUtils.createFilterThumbnail(presenter.context, bitmap);
            // If the item has no GPU filter, the view gets type 0 and a new default
            // FilterProperty.
            byte filterType = filter == null ? 0 : filter.getFilterType();
            FilterProperty filterProperty = filter == null
                    ? new FilterProperty() : filter.getFilterProperty();
            AbTestPrefs.logBitmap("loadImageForFilter-thumbnailBmp:", thumbnailBmp, "ImageFilterPresenter");
            presenter.imageCache.putBitmap(uri.getEncodedPath(), thumbnailBmp);
            presenter.view.showFilterThumbnails(presenter.imageCache, imageUid, filterType, filterProperty, thumbnailBmp);
        } else {
            LogUtils.log("TesterLog-Filter", "启动滤镜界面时发生-OOM异常");
        }
        // Runs after both branches, so the hint is hidden and the panel redrawn even when loading
        // failed.
        presenter.view.hideHint();
        presenter.view.resetPanel();
    }
}
