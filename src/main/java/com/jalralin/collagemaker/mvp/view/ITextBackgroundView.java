/*
 * Text background panel contract: besides the free fragment view methods, it can redraw its
 * opacity.
 */
package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.presenter.TextBackgroundPresenter;

/**
 * The text background panel, TextBackgroundPanel.
 */
public interface ITextBackgroundView extends FreeFragmentView<TextBackgroundPresenter> {

    void refreshOpacity();
}
