/*
 * Receives the decoded source image for the filter panel, shrinks it to a filter thumbnail, stores
 * it in the presenter's shared thumbnail cache and hands it to the filter view with the item's
 * current filter type and property. It reads and writes FreeFilterPresenter state (context,
 * lastFilePath, thumbnailCache, view), so it relies on loadFilterForSelection having set
 * lastFilePath before the load task was started.
 */
package com.jalralin.collagemaker.mvp.freeedit;

import android.graphics.Bitmap;
import android.net.Uri;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.photoproc.freeitem.FreeBitmapLoadTask;
import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;

class FilterThumbnailCallback implements FreeBitmapLoadTask.BitmapLoadListener {
    final Uri uri;
    final ISGPUFilter gpuFilter;
    final FreeFilterPresenter presenter;

    FilterThumbnailCallback(final FreeFilterPresenter presenter, Uri uri, ISGPUFilter filter) {
        this.presenter = presenter;
        this.uri = uri;
        this.gpuFilter = filter;
    }

    @Override
    public void onBitmapLoaded(Bitmap result) {
        if (result != null) {
            LogUtils.debug("TesterLog-Filter", "启动滤镜界面");
            final Bitmap original = result;
            // The key passed to the view is the encoded URI path plus an underscore, while the
            // cache entry below is stored under lastFilePath, which is the key later cache lookups
            // in loadFilterForSelection use.
            String thumbnailKey = uri.getEncodedPath() + "_";
            Bitmap thumbnailBmp = CollageUtils.createFilterThumbnail(presenter.context, original);
            // A missing filter counts as type 0 with a fresh default property, the same defaults
            // loadFilterForSelection uses.
            byte filterType = gpuFilter == null ? 0 : gpuFilter.getFilterType();
            FilterProperty filterProperty = gpuFilter == null
                    ? new FilterProperty() : gpuFilter.getFilterProperty();
            LogUtils.debug("FreeFilterPresenter", "loadImageForFilter-thumbnailBmp:" + thumbnailBmp);

            presenter.thumbnailCache.putBitmap(presenter.lastFilePath, thumbnailBmp);
            presenter.view.applyFilter(presenter.thumbnailCache, thumbnailKey, filterType, filterProperty, thumbnailBmp);
        } else {
            LogUtils.debug("TesterLog-Filter", "启动滤镜界面时发生-OOM异常");
        }
        // Runs on both branches, so the editor is redrawn even when decoding returned null.
        presenter.view.refreshEditor();
    }
}
