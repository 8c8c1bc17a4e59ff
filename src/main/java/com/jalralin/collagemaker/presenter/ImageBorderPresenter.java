/*
 * Handles the collage border, corner radius and irregular-shape sliders. Each handler works only
 * once graphics are ready. It saves its value to preferences only when the collage is not a single
 * item, calls adjustItemsBorder and resets the panel.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.mvp.view.ImageBorderView2;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;

public class ImageBorderPresenter extends BaseImagePresenter<ImageBorderView2> {

    @Override
    public String getTag() {
        return "ImageBorderPresenter";
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    public void applyBorderWidth(int progress, float max) {
        if (isGraphicsReady()) {
            // The float cast applies before the division, so the slider progress scales linearly
            // into 0..max: progress 25 with max 0.3 gives 0.075.
            float border = (float) progress / 100 * max;
            // Single-item layouts skip saving but are still readjusted, and the panel is still
            // reset.
            if (!imageGraphics.isSingleItem()) {
                Preferences.getPreferences(CollageMakerApplication.getContext()).edit().putFloat("CollagePercentageBorder", border).apply();
            }
            imageGraphics.adjustItemsBorder(imageGraphics.getCollageBorderPercentage(),
                    imageGraphics.getCollageRadiusPercentage(), 1.0F);
            view.resetPanel();
            LogUtils.debug("TesterLog-Collage", "调节边框大小：" + border);
        }
    }

    public void applyAbnormity(float abnormity) {
        if (isGraphicsReady()) {
            if (!imageGraphics.isSingleItem()) {
                Preferences.getPreferences(CollageMakerApplication.getContext()).edit().putFloat("CollagePercentageAbnormity", abnormity).apply();
            }
            imageGraphics.adjustItemsBorder(imageGraphics.getCollageBorderPercentage(),
                    imageGraphics.getCollageRadiusPercentage(), abnormity);
            view.resetPanel();
            LogUtils.debug("TesterLog-Collage", "调节异形布局大小：" + abnormity);
        }
    }

    public void applyRadius(float radius) {
        if (isGraphicsReady()) {
            if (!imageGraphics.isSingleItem()) {
                Preferences.getPreferences(CollageMakerApplication.getContext()).edit().putFloat("CollagePercentageRadius", radius).apply();
            }
            // The radius comes from the argument; border and abnormity are read from the current
            // graphics.
            imageGraphics.adjustItemsBorder(imageGraphics.getCollageBorderPercentage(),
                    radius, imageGraphics.getCollageAbnormityPercentage());
            view.resetPanel();
            LogUtils.debug("TesterLog-Collage", "调节圆角大小：" + radius);
        }
    }
}
