/*
 * View contract typed to FreeAdjustPresenter; it declares nothing beyond ImageFreeView.
 */
package com.jalralin.collagemaker.view;

import com.jalralin.collagemaker.mvp.freeedit.FreeAdjustPresenter;
import com.jalralin.collagemaker.mvp.view.ImageFreeView;

public interface FreeAdjustView extends ImageFreeView<FreeAdjustPresenter> {

}
