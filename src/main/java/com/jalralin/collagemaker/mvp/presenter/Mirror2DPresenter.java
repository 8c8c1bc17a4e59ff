package com.jalralin.collagemaker.mvp.presenter;

import com.jalralin.collagemaker.mvp.view.IMirror2DView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.MirrorImageItem;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;

/**
 * Mirror tabs presenter: applies the chosen 2D mode (a mirror layout) or 3D mode (a mask over the
 * mirrored photo) to the mirror item, and remembers it on the grid for the tabs to read back.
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
            imageGraphics.setMirrorMode(mode);
            applyMask(mode, false);
        }
    }

    public void applyMirror3DMode(int mode) {
        if (isGraphicsReady()) {
            imageGraphics.setMirror3DMode(mode);
            applyMask(mode, true);
        }
    }

    private void applyMask(int index, boolean enabled) {
        MirrorImageItem mirrorItem = imageGraphics.getMirrorItem();
        if (mirrorItem != null) {
            mirrorItem.setMask(index, enabled);
        }
        ItemUtils.setMainItemDirty(true);
        imageGraphics.setChanged(true);
        view.resetPanel();
    }
}
