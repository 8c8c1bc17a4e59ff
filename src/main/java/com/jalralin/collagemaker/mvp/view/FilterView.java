package com.jalralin.collagemaker.mvp.view;

import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.collagemaker.presenter.ImageFilterPresenter;

import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;

/**
 * The filter and adjust panel of the grid editor, ImageFilterFragment.
 */
public interface FilterView extends ToolbarView<ImageFilterPresenter> {

    /**
     * Shows the filter list for the photo thumbnail, cached under prefix, with the item's current
     * filter type and property selected.
     */
    void showFilterThumbnails(ImageCache loader, String prefix, int current, FilterProperty adjuster, Bitmap bitmap);

    void refreshPreviewVisibility();
}
