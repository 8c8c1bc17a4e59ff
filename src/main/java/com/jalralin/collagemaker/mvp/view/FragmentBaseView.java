package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;

/**
 * The view of a panel fragment attached to the editor; BaseAttachFragment implements it.
 */
public interface FragmentBaseView<P extends BaseImagePresenter> extends ToolbarView<P> {
}
