package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.presenter.ImageBorderPresenter;

/**
 * The border panel, BorderFragment.
 */
public interface ImageBorderView2 extends ToolbarView<ImageBorderPresenter> {
}
