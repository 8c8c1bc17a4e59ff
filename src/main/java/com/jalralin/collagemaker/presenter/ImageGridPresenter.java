/*
 * Presenter for the grid toolbar panel that adds only a fixed log tag and refuses panel switching,
 * leaving all other behaviour to BaseImagePresenter.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.ToolbarView;

public class ImageGridPresenter extends BaseImagePresenter<ToolbarView> {

    /**
     * 构造函数
     */
    public ImageGridPresenter() {}

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    @Override
    public String getTag() {
        return "ImageGridPresenter";
    }
}
