/*
 * Besides the snapshot, it turns frame choices into container changes. applyCropFrame fits the
 * crop rect to the chosen ratio with a 30dp bottom offset, moves position mode 7 to 1, records the
 * pre-frame background in Preferences, then sets background mode 4 and color -1. changeFrameStatus
 * then applies the mask shape and radius, forcing position mode 2 for frame indexes above 0. A
 * ZoomCurve maps slider progress to a scale; it is re-targeted from the main image's scale-to-fit
 * ratio and full-mode scale at construction and after each frame change. applyFrame commits by
 * saving the container state again.
 */
package com.jalralin.collagemaker.presenter;

import android.graphics.Rect;
import android.os.Bundle;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.motion.ZoomCurve;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.ImageFrameView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

/**
 * Frame panel presenter: snapshots the layout, background and template state on creation and
 * writes it back in cancelFrame.
 */
public class ImageFramePresenter extends BaseImagePresenter<ImageFrameView> {
    /**
     * Maps slider progress to a scale; targeted from the main image's scale-to-fit ratio and its
     * full-mode scale.
     */
    private ZoomCurve zoomCurve;
    /**
     * Template ratio at entry; written back in cancelFrame and reused by applyPositionMode outside
     * mode 7.
     */
    private float previousRatio;
    /**
     * Holds the pre-frame background mode from Preferences, not a width; written back in
     * cancelFrame only when the template is flagged.
     */
    private int savedWidth;
    /**
     * Main item slot at entry, restored as the background opacity in cancelFrame.
     */
    private int previousBlurLevel;
    /**
     * Holds the pre-frame background color from Preferences, not a height; paired with savedWidth.
     */
    private int savedHeight;
    /**
     * Main item type at entry; cancelFrame compares it with the current type to choose between
     * restoring the mode or only the color.
     */
    private int previousBackgroundMode;
    /**
     * Position mode at entry. Restored in cancelFrame; applyPositionMode collapses any value other
     * than 7 to 1.
     */
    private int previousPositionMode;
    /**
     * Template index at entry; -1 is the restore default.
     */
    private int previousFrameShape;
    /**
     * Background color at entry, despite the name; restored only when the background mode is
     * unchanged.
     */
    private int previousMaskIndex;
    private float previousMaskScale;

    /**
     * When the graphics container is not ready, every snapshot field keeps its zero default and
     * the zoom curve is left untargeted.
     */
    public ImageFramePresenter() {
        this.zoomCurve = new ZoomCurve();
        if (isGraphicsReady()) {
            imageGraphics.saveState();
            previousPositionMode = ItemUtils.getMainItemMode();
            previousBlurLevel = ItemUtils.getMainItemSlot();
            previousBackgroundMode = ItemUtils.getMainItemType();
            previousMaskIndex = imageGraphics.getBgColor();
            previousFrameShape = ItemUtils.getTemplateIndex();
            previousMaskScale = ItemUtils.getTemplateScale();
            previousRatio =
                    ItemUtils.loadTemplateRatio(super.context, ItemUtils.isMainItemLocked());
            savedWidth = Preferences.getBackgroundModeBeforeFrame(super.context);
            savedHeight = Preferences.getBackgroundColorBeforeFrame(super.context);
            GridImageItem gridImageItem = ItemUtils.getMainImageItem();
            if (gridImageItem instanceof GridImageItem) {
                double scaleRatio = gridImageItem.getScaleRatio();
                double fitRatio = gridImageItem.getFitRatio();
                // The current zoom is the scale ratio over the fit ratio: a scale ratio of 1.5
                // with a fit ratio of 0.75 gives 2.0.
                zoomCurve.setTarget((float) (scaleRatio / fitRatio), gridImageItem.getFullModeScale());
            }
            return;
        } else {
            LogUtils.debug("ImageFramePresenter", "get containerItem failed!");
            return;
        }
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        LogUtils.debug(this.getTag(), "onRestoreInstanceState");
        previousRatio = bundle.getFloat("mPreviousRatio", 1.0f);
        previousBlurLevel = bundle.getInt("mPreviousBlurLevel", 2);
        previousBackgroundMode = bundle.getInt("mPreviousBackgroundMode", 4);
        previousPositionMode = bundle.getInt("mPreviousPositionMode", 1);
        previousFrameShape = bundle.getInt("mPreviousFrameShape", -1);
        previousMaskScale = bundle.getFloat("mPreviousMaskScale", 1.0f);
    }

    @Override
    public void onSaveState(Bundle bundle) {
        LogUtils.debug(this.getTag(), "onSaveInstanceState");
        bundle.putFloat("mPreviousRatio", previousRatio);
        bundle.putInt("mPreviousBlurLevel", previousBlurLevel);
        bundle.putInt("mPreviousBackgroundMode", previousBackgroundMode);
        bundle.putInt("mPreviousPositionMode", previousPositionMode);
        bundle.putInt("mPreviousFrameShape", previousFrameShape);
        bundle.putFloat("mPreviousMaskScale", previousMaskScale);
    }

    /**
     * Saves the current state as the new baseline and closes the frame fragment; returns false
     * when there is no container or view.
     */
    public boolean applyFrame() {
        if (isGraphicsReady() && view != null) {
            imageGraphics.saveState();
            view.removeFragment(ImageFrameFragment.class);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Puts position mode, ratio, background, frame and the pre-frame Preferences back to the
     * snapshot, then closes the fragment. Returns false when there is no container or view.
     */
    public boolean cancelFrame() {
        if (!isGraphicsReady() || view == null) {
            return false;
        } else {
            ItemUtils.setMainItemMode(previousPositionMode);
            ItemUtils.saveTemplateRatio(super.context, previousRatio, ItemUtils.isMainItemLocked());
            if (ItemUtils.isCropMode()) {
                view.resetView();
            } else {
                view.showHint();
            }
            // A changed background mode restores the mode and the opacity; with the same mode,
            // only a changed color is restored.
            if (previousBackgroundMode != ItemUtils.getMainItemType()) {
                int i = previousBackgroundMode;
                GridContainerItem item = ItemUtils.getMainItem();
                if (item != null) {
                    item.setBackgroundMode(i);
                }
                i = previousBlurLevel;
                item = ItemUtils.getMainItem();
                if (item != null) {
                    item.setBackgroundOpacity(i);
                }
                item = ItemUtils.getMainItem();
                if (item != null) {
                    item.refreshBackground();
                }
            } else if (previousMaskIndex != imageGraphics.getBgColor()) {
                imageGraphics.setBackgroundColor(previousMaskIndex);
                GridContainerItem item = ItemUtils.getMainItem();
                if (item != null) {
                    item.refreshBackground();
                }
            }
            // The frame is re-applied if either the shape index or the mask scale differs from the
            // snapshot.
            if (previousFrameShape != ItemUtils.getTemplateIndex()
                    || previousMaskScale != ItemUtils.getTemplateScale()) {
                changeFrameStatus(previousFrameShape, previousMaskScale);
            }
            // Without a flagged template, the pre-frame background in Preferences is cleared to
            // -1, -1. With one, the values read at construction are written back.
            if (!ItemUtils.isTemplateFlagged()) {
                Preferences.setBackgroundBeforeFrame(super.context, -1, -1);
            } else {
                Preferences.setBackgroundBeforeFrame(super.context, savedWidth, savedHeight);
            }
            // For mode 7 the crop rect is re-fitted to the image's own aspect: a 4000x3000 image
            // gives about 1.333, inside the page rect, less a 30dp bottom offset.
            if (previousPositionMode == 7) {
                Rect displayRect = CollageUtils.getPageDisplayRect(super.context);
                int positionMode = previousPositionMode;
                setImageMode(positionMode);
                if (positionMode == 7 && super.cropController != null) {
                    GridImageItem mainImageItem = ItemUtils.getMainImageItem();
                    if (mainImageItem instanceof GridImageItem) {
                        Rect rect = CollageUtils.fitRectToRatioWithBottomOffset(displayRect,
                                (float) mainImageItem.getImageWidth() / mainImageItem.getImageHeight(),
                                DimensionUtils.dpToPx(super.context, 30.0f));
                        super.cropController.adjustToRect(rect);
                    }
                }
            }
            view.removeFragment(ImageFrameFragment.class);
            view.resetPanel();
            return true;
        }
    }

    @Override
    public void changeCropRatio(Rect rect, int positionMode) {
        setImageMode(positionMode);
        if (positionMode == 7 && super.cropController != null && rect != null) {
            GridImageItem mainImageItem = ItemUtils.getMainImageItem();
            if (mainImageItem instanceof GridImageItem) {
                rect = CollageUtils.fitRectToRatioWithBottomOffset(rect,
                        (float) mainImageItem.getImageWidth() / mainImageItem.getImageHeight(),
                        DimensionUtils.dpToPx(super.context, 30.0f));
                super.cropController.adjustToRect(rect);
            }
        }
    }

    /**
     * Delegates to the zoom curve, so the result depends on the last setTarget call.
     */
    public float getRatioOf(int progress) {
        return zoomCurve.scaleAt(progress);
    }

    /**
     * Any snapshot mode other than 7 becomes 1, and the pre-frame background mode and color are
     * put back when recorded (-1 means none). The crop rect is then fitted to the chosen ratio.
     */
    public void applyPositionMode(Rect rect) {
        if (isGraphicsReady()) {
            if (previousPositionMode != 7) {
                previousPositionMode = 1;
                int backgroundModeBeforeFrame = Preferences.getBackgroundModeBeforeFrame(super.context);
                int backgroundColorBeforeFrame = Preferences.getBackgroundColorBeforeFrame(super.context);
                if (backgroundModeBeforeFrame != -1) {
                    imageGraphics.setBackgroundMode(backgroundModeBeforeFrame);
                    if (backgroundColorBeforeFrame != -1) {
                        imageGraphics.setBackgroundColor(backgroundColorBeforeFrame);
                    }
                }
            }
            setImageMode(previousPositionMode);
            Preferences.setImagePositionMode(super.context, previousPositionMode);
            float ratio;
            if (previousPositionMode == 7) {
                GridImageItem mainImageItem = ItemUtils.getMainImageItem();
                ratio = 1.0f;
                if (mainImageItem instanceof GridImageItem) {
                    ratio = (float) mainImageItem.getImageWidth() / mainImageItem.getImageHeight();
                    // A rotation that is not a multiple of 180 swaps the sides: 4000x3000 at 90
                    // degrees gives 0.75 instead of about 1.333.
                    if (mainImageItem.getDegree() % 180.0f != 0.0f) {
                        ratio = 1.0f / ratio;
                    }
                }
            } else {
                // Outside mode 7 the snapshot ratio is used and saved back as the template ratio.
                ratio = previousRatio;
                ItemUtils.saveTemplateRatio(super.context, ratio, ItemUtils.isMainItemLocked());
            }
            rect = CollageUtils.fitRectToRatioWithBottomOffset(rect, ratio,
                    DimensionUtils.dpToPx(super.context, 30.0f));
            super.cropController.adjustToRect(rect);
            view.resetPanel();
        }
    }

    @Override
    public void applyCropFrame(Rect rect, int frameIndex, float maskScale, float ratio) {
        if (rect != null && super.cropController != null) {
            ItemUtils.saveTemplateRatio(super.context, ratio, ItemUtils.isMainItemLocked());
            rect = CollageUtils.fitRectToRatioWithBottomOffset(rect, ratio,
                    DimensionUtils.dpToPx(super.context, 30.0f));
            if (super.imageGraphics.getPositionMode() == 7) {
                Preferences.setImagePositionMode(super.context, 1);
                super.imageGraphics.setPositionMode(1);
                super.imageGraphics.getSelectedItem().refreshMatrix();
            }
            // The background before the frame is recorded only when no background bitmap is set,
            // so applyPositionMode and cancelFrame can put it back.
            if (!super.imageGraphics.hasBackgroundBitmap()) {
                Preferences.setBackgroundBeforeFrame(super.context,
                        super.imageGraphics.getBackgroundMode(), super.imageGraphics.getBgColor());
            }
            super.imageGraphics.setChanged(true);
            // Frames always use background mode 4 with color -1.
            super.imageGraphics.setBackgroundColor(-1);
            super.imageGraphics.setBackgroundMode(4);
            super.cropController.adjustToRect(rect);
            changeFrameStatus(frameIndex, maskScale);
            GridImageItem mainImageItem = ItemUtils.getMainImageItem();
            if (mainImageItem instanceof GridImageItem) {
                double scaleRatio = mainImageItem.getScaleRatio();
                double fitRatio = mainImageItem.getFitRatio();
                zoomCurve.setTarget((float) (scaleRatio / fitRatio), mainImageItem.getFullModeScale());
            }
            // Switches the panel to tab 3 after the frame is applied.
            view.setSelectedTab(3);
        }
    }

    @Override
    public void changeFrameStatus(int frameIndex, float maskScale) {
        if (isGraphicsReady()) {
            if (frameIndex > 0) {
                if (imageGraphics.getPositionMode() == 2) {
                    float currentRatio = imageGraphics.getFrameRatio();
                    double fullScale = imageGraphics.getFullModeScale() * currentRatio;
                    double scale = imageGraphics.getScale();
                    if (Math.abs(fullScale - scale) > 0.00001d) {
                        imageGraphics.setPositionMode(2);
                    }
                } else {
                    imageGraphics.setPositionMode(2);
                }
            }
            imageGraphics.setMaskShape(frameIndex);
            imageGraphics.setItemsRadius(maskScale);
            imageGraphics.setBackgroundColor(imageGraphics.getBgColor());
            // The items are recycled before updateFrame rebuilds them for the new mask scale.
            imageGraphics.recycleItems();
            imageGraphics.updateFrame(maskScale);
            imageGraphics.setChanged(true);
            // Undo is turned off after any frame change.
            view.setUndoEnabled(false);
            view.showHint();
            view.resetPanel();
        } else {
            LogUtils.debug("ImageFramePresenter", "changeImageFrameStatus failed!");
        }
    }

    /**
     * Mode 7 on the selected item becomes mode 1 first. Reset rebuilds the matrix and zooms from a
     * divisor of 1; otherwise the zoom is relative to the current zoom.
     */
    public void changeZoomIn(float scale, boolean reset) {
        if (isGraphicsReady()) {
            GridImageItem item = imageGraphics.getSelectedItem();
            if (item != null) {
                float divisor = 1.0f;
                if (7 == item.getPositionMode()) {
                    item.setPositionMode(1);
                }
                if (reset) {
                    item.refreshMatrix();
                } else {
                    double scaleRatio = item.getScaleRatio();
                    double fitRatio = item.getFitRatio();
                    // Without reset, a requested scale of 2.0 against a current zoom of 1.5 calls
                    // zoomBy with about 1.333, landing on the absolute zoom of 2.0.
                    divisor = (float) (scaleRatio / fitRatio);
                }
                if (item.getPositionMode() == 2 && reset) {
                    // In mode 2 with reset, the full scale is divided out too: scale 2.0 with full
                    // scale 0.5 gives zoom 4.0.
                    item.zoomBy((scale / item.getFullModeScale()) / divisor);
                } else {
                    item.zoomBy(scale / divisor);
                }
                imageGraphics.setChanged(true);
                view.resetPanel();
                return;
            }
            return;
        }
        LogUtils.debug("ImageFramePresenter", "changeImageZoomIn failed!");
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    @Override
    public String getTag() {
        return "ImageFramePresenter";
    }
}
