/*
 * Base presenter for the free-layout editor screens. On construction it keeps the hosting
 * activity, takes the shared main item from the ItemHolder singleton as a GridContainerItem, and
 * takes the background controller from the FreeItemManager singleton. Subclasses call ensureMenu
 * before they use freeMenu, and call prepareEditor to read the main item again.
 */
package com.jalralin.collagemaker.mvp.freeedit;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.presenter.base.BaseEditPresenter;
import com.jalralin.collagemaker.mvp.view.ImageFreeView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeBackgroundController;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemLoader;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;

public abstract class FreeBasePresenter<V extends ImageFreeView> extends BaseEditPresenter<V> {
    protected ImageFreeActivity activity;
    protected FreeItemLoader freeMenu;
    protected GridContainerItem graphicsItem;
    protected FreeBackgroundController freeItem;

    public FreeBasePresenter(ImageFreeActivity activity) {
        super();
        this.activity = activity;
        // The cast expects the holder's main item to be a GridContainerItem; any other type throws
        // ClassCastException here.
        this.graphicsItem = (GridContainerItem) ItemHolder.getInstance().mainItem;
        this.freeItem = FreeItemManager.getInstance().getBackgroundController();
    }

    /**
     * Fetches freeMenu from the activity again on each call. When activity is null, freeMenu is
     * left as it was, so callers should act on the boolean result.
     */
    protected boolean ensureMenu() {
        if (activity == null) {
            return false;
        }
        freeMenu = activity.getItemManager();
        return freeMenu != null;
    }

    public void prepareEditor() {
        graphicsItem = (GridContainerItem) ItemHolder.getInstance().mainItem;
    }
}
