/*
 * Presenter for the canvas-ratio adjust panel: it writes the chosen ratio into the shared
 * FreeItemManager singleton and then has the activity rebuild its manager so the layout is
 * recreated with that ratio.
 */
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
        // The canvas ratio: 0 is the original (full) ratio, any other value the width over height.
        FreeItemManager.getInstance().setDefaultRatio(width == 0.0F);
        FreeItemManager.getInstance().setCanvasScale(width);
        // Called after both setters, so the rebuild happens only once the new default flag and
        // scale are stored.
        activity.recreateManager(false);
    }
}
