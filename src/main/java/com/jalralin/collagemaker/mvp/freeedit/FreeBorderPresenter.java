/*
 * Presenter for the border slider in the free editor: it applies one border ratio to every free
 * item and saves the slider value.
 */
package com.jalralin.collagemaker.mvp.freeedit;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.view.BorderView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

public class FreeBorderPresenter extends FreeBasePresenter<BorderView> {


    public FreeBorderPresenter(ImageFreeActivity activity) {
        super(activity);
    }

    @Override
    public String getTag() {
        return "FreeBorderPresenter";
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    /**
     * Stores the raw progress under FreeBorderProgress, then divides it by 100, so 25 becomes
     * 0.25f for each item. The view refreshes once, after all items are updated. Nothing happens
     * while the activity is finishing.
     */
    public void setBorderProgress(int progress) {
        if (activity.isFinishing()) {
            return;
        }
        base.app.basic.helpers.AbTestPrefs.putInt(context, "FreeBorderProgress", progress);
        float f = ((float) progress) / 100.0f;
        for (FreeItem item : ItemUtils.getFreeItems()) {
            item.setBorderRatio(f);
        }
        view.refreshEditor();
    }

    public void setBorderScale(float s) {
    }
}
