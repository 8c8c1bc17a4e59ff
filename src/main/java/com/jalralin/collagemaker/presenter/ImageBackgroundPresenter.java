/*
 * Edits the collage background through the inherited imageGraphics container. It handles a plain
 * color, white, a gradient pattern, blur, a picked image, the background level and a grid cell
 * used as background. setImagePath is the entry point: it stores the path that later apply calls
 * use as background id and snapshots the background state and source item. saveBackground(true)
 * reapplies that snapshot and source item, then writes the resulting mode, color, pattern URI,
 * blur level and gradient position to Preferences. Most apply methods end with view.resetPanel or
 * view.setSelectedTab(2) so the panel reflects the change.
 */
package com.jalralin.collagemaker.presenter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.a.b_2;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.backgrounds.pattern.GradientBackgroundItem;
import com.jalralin.collagemaker.backgrounds.pattern.PatternManager;
import com.jalralin.collagemaker.mvp.view.ImageBackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;

public class ImageBackgroundPresenter extends BaseImagePresenter<ImageBackgroundView> {

    /**
     * Copy of the background state bundle taken in setImagePath; created on first use and reused
     * on later calls.
     */
    private Bundle savedState;
    /**
     * Grid item that was the background source when setImagePath ran; saveBackground(true) sets it
     * as background again.
     */
    private GridImageItem savedItem;
    /**
     * Null until setImagePath succeeds; while null, the apply methods skip setting the background
     * id.
     */
    private String imagePath;

    @Override
    public String getTag() {
        return "ImageBackgroundPresenter";
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    public void applyColorBackground(int color) {
        LogUtils.debug("TesterLog-Background", "选取背景色");

        if (isGraphicsReady()) {
            // Before a color is applied, position mode 7 is changed to 1 and the selected item's
            // items are recycled; applyWhiteBackground does the same.
            if (imageGraphics.getPositionMode() == 7) {
                imageGraphics.setPositionMode(1);
                imageGraphics.getSelectedItem().recycleItems();
            }
            imageGraphics.setChanged(true);
            imageGraphics.setBackgroundColor(color);
            // Background mode 1 goes with the solid color; the color preference is saved together
            // with the main item's locked flag.
            imageGraphics.setBackgroundMode(1);
            Preferences.setImageBgColor(context, color, ItemUtils.isMainItemLocked());
            if (imagePath != null) {
                imageGraphics.getBackgroundItem().setBackgroundId(imagePath, ItemUtils.isMainItemLocked());
            }
            view.resetPanel();
        }
    }

    public void applyPatternBackground(int position) {
        GradientBackgroundItem model = PatternManager.getGradient(position);
        // Returns before touching preferences, so a position with no model or no drawable is never
        // stored as the gradient position.
        if (model == null) {
            LogUtils.debug(getTag(), "processSelectedDrawable failed: model == null");
            return;
        }
        Drawable drawable = b_2.createGradientDrawable(model.getOrientation(), model.getColors());
        if (drawable == null) {
            LogUtils.debug(getTag(), "processSelectedDrawable failed: drawable == null");
            return;
        }
        Preferences.getPreferences(context).edit().putInt("PatternGradientPosition", position).apply();
        // Only the background item is changed here; if it is null, the preference is still written
        // and tab 2 is still selected.
        BackgroundItem backgroundItem = imageGraphics.getBackgroundItem();
        if (backgroundItem != null) {
            if (imagePath != null) {
                backgroundItem.setBackgroundId(imagePath, ItemUtils.isMainItemLocked());
            }
            backgroundItem.setBackgroundMode(8, ItemUtils.isMainItemLocked());
            backgroundItem.setDrawable(drawable);
            backgroundItem.setGradientPosition(position);
            backgroundItem.updateBackground();
            ItemUtils.setMainItemDirty(true);
        }
        view.setSelectedTab(2);
    }

    public void applyBackgroundStyle(int type) {
        // Accepts -1 through 4 inclusive; for example 5 or -2 returns at once with nothing
        // changed.
        if (type < -1 || type > 4) {
            return;
        }
        if (isGraphicsReady()) {
            if (imagePath != null) {
                imageGraphics.getBackgroundItem().setBackgroundId(imagePath, ItemUtils.isMainItemLocked());
            }
            imageGraphics.setBackgroundOpacity(type);
            imageGraphics.refreshBackground();
            view.resetPanel();
        }
    }

    public void applyWhiteBackground() {
        if (imageGraphics.getPositionMode() == 7) {
            imageGraphics.setPositionMode(1);
            imageGraphics.getSelectedItem().recycleItems();
        }
        imageGraphics.setChanged(true);
        // -1 as an ARGB int is opaque white, the color that goes with the "White" id set below;
        // the same value is saved as the color preference.
        imageGraphics.setBackgroundColor(-1);
        imageGraphics.setBackgroundMode(4);
        imageGraphics.getBackgroundItem().setBackgroundId("White", ItemUtils.isMainItemLocked());
        imageGraphics.getBackgroundItem().updateBackground();
        Preferences.setImageBgColor(context, -1, ItemUtils.isMainItemLocked());
        view.resetPanel();
    }

    public void applyBlurMode() {
        if (isGraphicsReady()) {
            imageGraphics.setBackgroundMode(2);
            imageGraphics.getBackgroundItem().setBackgroundId("Blur", ItemUtils.isMainItemLocked());
            // A background type of -1 is replaced by 1 before the call: type 3 stays 3, type -1
            // becomes 1. applyBackgroundStyle also refreshes the background and resets the panel.
            applyBackgroundStyle(imageGraphics.getBackgroundType() == -1 ? 1 : imageGraphics.getBackgroundType());
            imageGraphics.getBackgroundItem().updateBackground();
        }
    }

    public void applyBlurBackground(GraphicItem item) {
        // Acts only when the tapped item is the main item, the main item is in background mode 2
        // and the grid is not a single-item grid; then the selected GridImageItem becomes the
        // background.
        if (ItemUtils.isMainItem(item)) {
            boolean result = false;
            GridContainerItem gridContainerItem = (GridContainerItem) item;
            GridContainerItem mainItem = ItemUtils.getMainItem();
            if (ItemUtils.isMainItem(mainItem) && mainItem.getBackgroundMode() == 2) {
                if (!gridContainerItem.isSingleItem()) {
                    ImageItem imageItem = gridContainerItem.getSelectedItem();
                    if (imageItem instanceof GridImageItem) {
                        result = gridContainerItem.setItemAsBackground((GridImageItem) imageItem);
                    }
                }
            }
            // The thumbnail is updated only when the swap succeeded and the selected image has an
            // original URI; the panel is reset after any successful swap.
            if (result) {
                LogUtils.debug("TesterLog-Blur BG", "在模糊背景界面上，点击格子切换图片做自定义背景");
                ImageItem selectedImage = gridContainerItem.getSelectedItem();
                if (selectedImage != null && selectedImage.getOriginalUri() != null) {
                    LogUtils.debug("TesterLog-Blur BG", "选图做自定义背景更新自定义背景缩略图");
                    view.updateThumbnail(selectedImage.getOriginalUri(), true);
                }
                view.resetPanel();
            }
        }
    }

    public void onVisibilityChanged(boolean visible) {
        if (isGraphicsReady() && view != null) {
            // Hiding the panel does nothing; only becoming visible redraws the background.
            if (visible) {
                imageGraphics.getBackgroundItem().updateBackground();
            }
        }
    }

    public void applyImageUri(int type, Uri uri) {
        imageGraphics.setBackgroundMode(type);
        imageGraphics.setBackgroundImageUri(uri);
        imageGraphics.refreshBackground();
        // The background id is written after the refresh, and only when a path was recorded.
        imageGraphics.setChanged(true);
        view.setSelectedTab(2);
        if (imagePath != null) {
            imageGraphics.getBackgroundItem().setBackgroundId(imagePath, ItemUtils.isMainItemLocked());
        }
    }

    public void saveBackground(boolean save) {
        // Returns without touching the background or the crop-mode menu when graphics or view are
        // not ready.
        if (!isGraphicsReady() || view == null) {
            return;
        }
        if (save) {
            // Without an earlier setImagePath snapshot, the current background state is kept; only
            // the matrix reset and the reapplying of the source item happen.
            if (savedState != null) {
                imageGraphics.getBackgroundItem().setState(savedState);
                imageGraphics.getBackgroundItem().restoreState();
            }
            imageGraphics.getBackgroundItem().resetMatrix();
            ItemUtils.clearItemsAndHolder();
            // If the saved item is not taken as background, the background is refreshed from its
            // current settings instead.
            if (!imageGraphics.setItemAsBackground(savedItem)) {
                imageGraphics.refreshBackground();
            }
            Preferences.setBackgroundMode(context, imageGraphics.getBackgroundMode(), imageGraphics.isSingleItem());
            Preferences.setBackgroundMode(context, imageGraphics.getBackgroundItem().getBackgroundMode(), imageGraphics.isSingleItem());
            Preferences.setImageBgColor(context, imageGraphics.getBgColor(), ItemUtils.isMainItemLocked());
            Preferences.setBgPatternUri(context, imageGraphics.getBackgroundImageUri(), ItemUtils.isMainItemLocked());
            Preferences.setImageBgBlurLevel(context, imageGraphics.getBackgroundType());
            Preferences.getPreferences(context).edit().putInt("PatternGradientPosition", imageGraphics.getBackgroundItem().getGradientPosition()).apply();
        }
        // Runs for both values of save: in locked crop mode the menu is updated and enabled, and
        // position mode 7 is stored.
        if (ItemUtils.isMainItemLocked() && ItemUtils.isCropMode()) {
            view.updateMenu();
            view.setMenuEnabled(true);
            Preferences.setImagePositionMode(context, 7);
        }
    }

    /**
     * Remembers the path, the current grid item as background and a copy of the background state.
     * Returns false when the graphics or view are not ready.
     */
    public boolean setImagePath(String path) {
        if (isGraphicsReady() && view != null) {
            imagePath = path;
            // the background as the panel found it, for Cancel to put back
            imageGraphics.getBackgroundItem().saveState();
            // putAll adds the new keys onto any bundle left from an earlier call, so keys missing
            // from the new state keep their old values.
            if (savedState == null) {
                savedState = new Bundle();
            }
            savedState.putAll(imageGraphics.getBackgroundItem().getStateBundle());
            savedItem = imageGraphics.getBackgroundItem().getSourceItem();
            // In locked crop mode, the frame status for the current mask shape index is set to 1
            // when the panel opens.
            if (ItemUtils.isMainItemLocked() && ItemUtils.isCropMode()) {
                changeFrameStatus(imageGraphics.getMaskShapeIndex(), 1);
            }
            return true;
        }
        return false;
    }
}
