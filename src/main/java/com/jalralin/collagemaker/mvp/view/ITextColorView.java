package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.presenter.TextColorPresenter;

/**
 * The text colour panel, TextColorPanel.
 */
public interface ITextColorView extends FreeFragmentView<TextColorPresenter> {
}
