package com.jalralin.collagemaker.mvp.freeedit;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.view.FreeAdjustView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;

public class FreeAdjustPresenter extends FreeBasePresenter<FreeAdjustView> {
    private final String tag = FreeAdjustPresenter.class.getSimpleName();

    public FreeAdjustPresenter(final ImageFreeActivity activity) {
        super(activity);
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    public void setStrokeWidth(float width) {
        // A width of exactly 0 turns the border off; any other value, even a tiny one, keeps it
        // on.
        FreeItemManager.getInstance().setBorderDisabled(width == 0.0F);
        FreeItemManager.getInstance().setBorderWidth(width);
        activity.recreateManager(false);
    }
}
