/*
 * View contract for the free editor; FreeBorderPresenter calls refreshEditor after it changes
 * borders.
 */
package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.mvp.freeedit.FreeBasePresenter;

public interface ImageFreeView<P extends FreeBasePresenter> extends FragmentView<P> {

    void refreshEditor();
}
