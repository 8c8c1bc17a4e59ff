package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.presenter.ImageFramePresenter;

/**
 * The frame panel, ImageFrameFragment.
 */
public interface ImageFrameView extends ToolbarView<ImageFramePresenter> {
}
