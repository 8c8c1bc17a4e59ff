/*
 * View contract typed to FreeBorderPresenter; it adds no methods to ImageFreeView.
 */
package com.jalralin.collagemaker.view;

import com.jalralin.collagemaker.mvp.freeedit.FreeBorderPresenter;
import com.jalralin.collagemaker.mvp.view.ImageFreeView;

public interface BorderView extends ImageFreeView<FreeBorderPresenter> {
}
