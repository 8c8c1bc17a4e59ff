package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.mvp.presenter.ImageRotatePresenter;

/**
 * The rotate panel of a cell, ImageRotateFragment.
 */
public interface ImageRotateView extends ToolbarView<ImageRotatePresenter> {

    /**
     * Called after every scale step and every reset, with the result of the 5% step check.
     */
    void setZoomInEnabled(boolean enabled);

    void setZoomOutEnabled(boolean enabled);
}
