/*
 * Base view contract for subscription screens; it adds only a request to open a fragment by its
 * class.
 */
package com.jalralin.collagemaker.mvp.subscribeview;

import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.mvp.view.MvpView;

public interface SubscribeBaseView<P extends BasePresenter> extends MvpView<P> {

    void openFragment(Class<?> fragment);
}
