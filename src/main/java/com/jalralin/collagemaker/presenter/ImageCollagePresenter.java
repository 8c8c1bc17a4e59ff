/*
 * Applies a chosen collage template. It records the template index on the graphics, lays out the
 * cells from the given point sets through RatioAdjustHelper, and selects panel tab 1.
 */
package com.jalralin.collagemaker.presenter;

import android.graphics.PointF;

import com.jalralin.collagemaker.adjust.RatioAdjustHelper;
import com.jalralin.collagemaker.mvp.view.ImageCollageView;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;

public class ImageCollagePresenter extends BaseImagePresenter<ImageCollageView> {

    @Override
    public String getTag() {
        return "ImageCollagePresenter";
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    public void applyCollageLayout(int position, PointF[][] pointSet) {
        imageGraphics.setSelectedTemplate(position);
        // The template index is set on the graphics before the layout is applied from pointSet.
        RatioAdjustHelper.create(context).applyLayout(pointSet);
        view.setSelectedTab(1);
    }
}
