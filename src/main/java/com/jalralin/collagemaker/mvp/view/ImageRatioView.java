package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.presenter.ImageRatioPresenter;

/**
 * The ratio panel, ImageRatioFragment.
 */
public interface ImageRatioView extends ToolbarView<ImageRatioPresenter> {
}
