/*
 * Fragment-host view contract for edit presenters, covering menu and progress state and the
 * pushing, removing and checking of fragments by class.
 */
package com.jalralin.collagemaker.mvp.view;

import android.os.Bundle;

import com.jalralin.collagemaker.presenter.base.BaseEditPresenter;

public interface FragmentView<P extends BaseEditPresenter> extends MvpView<P> {

    void setMenuEnabled(boolean enable);

    void pushFragmentWithArgs(Class cls, Bundle args, boolean progress, boolean bottom, boolean disableTouch);

    void removeFragment(Class cls);

    void setProgressVisible(boolean show);

    boolean isFragmentShown(Class clazz);
}
