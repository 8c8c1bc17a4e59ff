/*
 * View contract typed to FreeFilterPresenter. It receives a filter type with its FilterProperty,
 * and a filter result along with an image cache, a key and an output bitmap.
 */
package com.jalralin.collagemaker.view;

import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.collagemaker.mvp.freeedit.FreeFilterPresenter;
import com.jalralin.collagemaker.mvp.view.ImageFreeView;

import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;

public interface FilterView extends ImageFreeView<FreeFilterPresenter> {

    void setFilterType(int filterType, FilterProperty property);

    /**
     * The cache and key are handed over together with the filter type, its properties and the
     * output bitmap.
     */
    void applyFilter(ImageCache cache, String key, int filterType, FilterProperty property, Bitmap outputBmp);
}
