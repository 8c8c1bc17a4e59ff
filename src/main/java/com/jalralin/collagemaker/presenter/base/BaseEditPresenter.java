/*
 * Abstract presenter layer that only narrows the view type to FragmentView.
 */
package com.jalralin.collagemaker.presenter.base;

import com.jalralin.collagemaker.mvp.view.FragmentView;

public abstract class BaseEditPresenter<V extends FragmentView> extends BasePresenter<V> {
    public BaseEditPresenter() {
    }
}
