/*
 * View contract typed to FreeBackgroundPresenter; it adds no methods to ImageFreeView.
 */
package com.jalralin.collagemaker.view;

import com.jalralin.collagemaker.mvp.freeedit.FreeBackgroundPresenter;
import com.jalralin.collagemaker.mvp.view.ImageFreeView;

public interface FreeBackgroundView extends ImageFreeView<FreeBackgroundPresenter> {
}
