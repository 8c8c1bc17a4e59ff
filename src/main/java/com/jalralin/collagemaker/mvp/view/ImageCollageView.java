package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.presenter.ImageCollagePresenter;

/**
 * The layout panel, LayoutFragment.
 */
public interface ImageCollageView extends ToolbarView<ImageCollagePresenter> {
}
