/*
 * Applies background choices to the edited item: gradient patterns, solid colors, images, white
 * and blur. Each choice goes to the shared freeItem and freeMenu fields inherited from the base
 * presenter, and calls on the menu run only when ensureMenu() returns true. The white and blur
 * choices save the item's background state at once, and so does confirmBackground. undoBackground
 * restores the last saved state, then rebuilds the background and redraws the menu.
 */
package com.jalralin.collagemaker.mvp.freeedit;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.backgrounds.pattern.GradientBackgroundItem;
import com.jalralin.collagemaker.backgrounds.pattern.PatternManager;
import com.jalralin.collagemaker.view.FreeBackgroundView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;

public class FreeBackgroundPresenter extends FreeBasePresenter<FreeBackgroundView> {
    /**
     * Background id that is written onto the item before a gradient, color or image is applied;
     * when it is null, the item keeps its existing id.
     */
    private String tag;

    public FreeBackgroundPresenter(ImageFreeActivity activity, String tag) {
        super(activity);
        this.tag = tag;
    }

    @Override
    public void setView(FreeBackgroundView obj) {
        this.view = obj;
    }

    @Override
    public String getTag() {
        return "FreeBackgroundPresenter";
    }

    /**
     * Looks up the gradient for the pattern index and builds a drawable from its orientation and
     * colors, then passes both to the menu. If the gradient or the drawable is missing, the
     * failure is logged and nothing changes.
     */
    public void applyBackgroundModel(int pattern) {
        GradientBackgroundItem gradientItem = PatternManager.getGradient(pattern);
        if (gradientItem == null) {
            LogUtils.log(getTag(), "processSelectedDrawable failed: model == null");
            return;
        }
        Drawable drawable = android.support.design.a.b_2.createGradientDrawable(gradientItem.getOrientation(), gradientItem.getColors());
        if (drawable == null) {
            LogUtils.log(getTag(), "processSelectedDrawable failed: drawable == null");
            return;
        }
        if (ensureMenu()) {
            if (tag != null) {
                freeItem.setBackgroundId(tag);
            }
            freeMenu.setBackgroundGradient(pattern, drawable);
        }
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    /**
     * Only blur levels -1 through 4 are accepted, so 5 or -2 is silently ignored and nothing is
     * redrawn. The item rebuilds its background before the menu redraws it.
     */
    public void setBackgroundAlpha(int progress) {
        if (progress >= -1 && progress <= 4) {
            freeItem.setBlurLevel(progress);
            freeItem.updateBackground();
            refreshBackground();
        }
    }

    public void setWhiteBackground() {
        if (ensureMenu()) {
            freeItem.setBackgroundId("White");
            // As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
            freeMenu.setBackgroundColor(-1);
            freeItem.saveBackgroundState();
        }
    }

    public void setBlurBackground() {
        if (freeItem != null) {
            freeItem.setBackgroundId("Blur");
            freeItem.setBackgroundMode(2);
            // an unset level (-1) falls back to 1
            setBackgroundAlpha(freeItem.getBlurLevel() == -1 ? 1 : freeItem.getBlurLevel());
            // The state is saved after the level is applied, so a later undo returns to this blur
            // setup.
            freeItem.saveBackgroundState();
        }
    }

    public boolean confirmBackground() {
        freeItem.saveBackgroundState();
        return false;
    }

    /**
     * Reverts to the state saved last by confirm, white or blur, then rebuilds and redraws; unlike
     * confirmBackground it returns true.
     */
    public boolean undoBackground() {
        freeItem.restoreBackgroundState();
        freeItem.updateBackground();
        refreshBackground();
        return true;
    }

    public void refreshBackground() {
        if (ensureMenu()) {
            freeMenu.invalidateBackground();
        }
    }

    public void selectColorBackground(int color) {
        LogUtils.log("TesterLog-Background", "选取背景色");
        if (ensureMenu()) {
            if (tag != null) {
                freeItem.setBackgroundId(tag);
            }
            freeMenu.setBackgroundColor(color);
        }
    }

    public void selectImageBackground(int id, Uri uri) {
        if (ensureMenu()) {
            if (tag != null) {
                freeItem.setBackgroundId(tag);
            }
            freeMenu.setBackgroundImage(id, uri);
        }
    }

    /**
     * Any input that is not a FreeItem, including null, fails the instanceof check and is ignored.
     */
    public void applyBackgroundItem(GraphicItem graphicItem) {
        if (graphicItem instanceof FreeItem) {
            freeItem.setFreeItem((FreeItem) graphicItem);
            freeItem.updateBackground();
            refreshBackground();
        }
    }
}
