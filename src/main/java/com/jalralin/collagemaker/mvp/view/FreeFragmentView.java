/*
 * Marker view contract that only narrows ToolbarView to panel presenters.
 */
package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.presenter.base.BasePanelPresenter;

public interface FreeFragmentView<P extends BasePanelPresenter> extends ToolbarView<P> {
}
