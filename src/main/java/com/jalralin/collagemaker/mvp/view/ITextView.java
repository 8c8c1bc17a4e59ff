/*
 * Lets ImageTextPresenter show the apply-edit control only while the input box holds text.
 */
package com.jalralin.collagemaker.mvp.view;

import android.text.Layout;

import com.jalralin.collagemaker.mvp.presenter.ImageTextPresenter;

/**
 * The text panel, ImageTextFragment.
 */
public interface ITextView extends ToolbarView<ImageTextPresenter> {

    void setApplyEditVisible(boolean visible);

    void onAlignmentChanged(int lineCount, Layout.Alignment alignment);
}
