package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.mvp.presenter.Mirror2DPresenter;

/**
 * The 2D mirror tab, Mirror2DFragment.
 */
public interface IMirror2DView extends ToolbarView<Mirror2DPresenter> {
}
