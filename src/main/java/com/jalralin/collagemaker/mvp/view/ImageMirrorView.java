package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.presenter.ImageMirrorPresenter;

/**
 * The mirror panel, ImageMirrorFragment.
 */
public interface ImageMirrorView extends ToolbarView<ImageMirrorPresenter> {
}
