package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.presenter.DoodlePresenter;

/**
 * The doodle panel, ImageDoodleFragment.
 */
public interface IDoodleView2 extends ToolbarView<DoodlePresenter> {
}
