/*
 * Presenter for FreeFragmentView views that adds only a fixed log tag and keeps panel switching
 * off.
 */
package com.jalralin.collagemaker.presenter.base;

import com.jalralin.collagemaker.mvp.view.FreeFragmentView;

public class BasePanelPresenter<V extends FreeFragmentView> extends BaseImagePresenter<V> {


    @Override
    public String getTag() {
        return "BasePanelPresenter";
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }
}
