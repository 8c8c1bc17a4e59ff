package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.mvp.view.IMirror2DView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;

/**
 * 2D mirror tab presenter: applies the chosen mirror mode to the mirror item.
 */
public class Mirror2DPresenter extends BaseImagePresenter<IMirror2DView> {

    @Override
    public String getTag() {
        return "Mirror2DPresenter";
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    public void applyMirrorMode(int mode) {
        if (isGraphicsReady()) {
            ItemUtils.setMainItemDirty(true);
            imageGraphics.setMirrorMode(mode);
            imageGraphics.setChanged(true);
            view.refreshAllLayouts();
        }
    }
}
