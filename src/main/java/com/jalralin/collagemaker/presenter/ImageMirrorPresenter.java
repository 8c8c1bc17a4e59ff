/*
 * Presenter for the mirror panel. On activity creation it runs the base setup, clears the items
 * and their holder through ItemUtils, and opens tab 1. It also refuses panel switching.
 */
package com.jalralin.collagemaker.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.ImageMirrorView;

public class ImageMirrorPresenter extends BaseImagePresenter<ImageMirrorView> {

    @Override
    public boolean onActivityCreate(Intent activityIntent, Bundle arguments, Bundle savedInstanceState) {
        super.onActivityCreate(activityIntent, arguments, savedInstanceState);
        ItemUtils.clearItemsAndHolder();
        view.setSelectedTab(1);
        return true;
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    @Override
    public String getTag() {
        return "ImageMirrorPresenter";
    }
}
