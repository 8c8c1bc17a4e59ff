/*
 * Edits the single main grid container held by ItemHolder, handling flips, rotation, crop ratio,
 * frame and position-mode changes on its selected image, and then tells a ToolbarView to refresh.
 * It is also the PhotoGridManager load callback: processCropResult works out a target rect and
 * starts the load, and onLoadStart, onLoadProgress and onLoadFinished drive the toolbar around
 * that load. The shared state is imageGraphics, re-read from ItemHolder when it is null, and
 * cropController, which receives each new layout rect through adjustToRect. Most methods cast view
 * without a null check, so setView must run before them; only onLoadFinished, onSingleImageMode
 * and processCropResult check it.
 */
package com.jalralin.collagemaker.presenter.base;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.baseutils.geometry.Size;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.adjust.AdjustDragHelper;
import com.jalralin.collagemaker.adjust.DisplayRectAdjuster;
import com.jalralin.collagemaker.adjust.RatioAdjustHelper;
import com.jalralin.collagemaker.adjust.SingleImageAdjustHelper;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.LayoutUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.mvp.view.ToolbarView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

import java.util.List;

public abstract class BaseImagePresenter<V extends ToolbarView> extends BaseEditPresenter<V> implements PhotoGridManager.LoadCallback, DisplayRectAdjuster.Callback {
    /**
     * Main container taken from ItemHolder and cast to GridContainerItem; isGraphicsReady,
     * deleteAdjustLayout and applyCropFrame reload it when it is null.
     */
    protected GridContainerItem imageGraphics;
    /**
     * Receives every new display rect via adjustToRect, with this presenter registered as its
     * callback.
     */
    protected DisplayRectAdjuster cropController;

    public BaseImagePresenter() {
        this.imageGraphics = (GridContainerItem) ItemHolder.getInstance().mainItem;
        // context is already set here because the BasePresenter constructor runs before this body.
        this.cropController = DisplayRectAdjuster.create(this.context, this);
    }

    public void processChangedDisplaySize(int width, int height) {
        LogUtils.log(getTag(), "processChangedDisplaySize-[width, height]=[" + width + "," + height + "]");
        ((ToolbarView) view).setSelectedRange(width, height);
    }

    /**
     * Fits the page display rect to ratio, keeping a 30dp bottom offset. The drag region is then
     * sized to that same rect.
     */
    public void updateCropRect(float ratio) {
        Rect fitRectToRatioWithBottomOffset = CollageUtils.fitRectToRatioWithBottomOffset(CollageUtils.getPageDisplayRect(context), ratio, DimensionUtils.dpToPx(context, 30.0f));
        cropController.adjustToRect(fitRectToRatioWithBottomOffset);
        AdjustDragHelper.getInstance(context).setDragRegionSize(fitRectToRatioWithBottomOffset);
        ((ToolbarView) view).resetPanel();
    }

    /**
     * Single-image operations are enabled only for exactly one photo; animation is on below 18
     * photos, so 17 animates and 18 does not.
     */
    @Override
    public void onLoadStart(int photoCount) {
        ((ToolbarView) view).dismissDialog();
        ((ToolbarView) view).showAdBanner();
        ((ToolbarView) view).resetView();
        ((ToolbarView) view).enableTouch();
        ((ToolbarView) view).setControlsEnabled(false);
        ((ToolbarView) view).setOperationEnabled(photoCount == 1);
        ((ToolbarView) view).setAnimating(photoCount < 18);
    }

    @Override
    public void onLoadProgress(int progress) {
        ((ToolbarView) view).setCurrentIndex(progress);
    }

    /**
     * Mirrors the selected image left to right. When the degree is a multiple of 180 (0, 180,
     * -180), degree/90 % 2 is 0 and the horizontal flag is toggled; at 90 or 270 the visible
     * horizontal axis is the image's vertical one, so the vertical flag is toggled instead. Any
     * other angle, such as 45, also takes the second branch. Nothing happens unless
     * isGraphicsReady passes.
     */
    public void flipHorizontal() {
        if (isGraphicsReady()) {
            ItemUtils.setMainItemDirty(true);
            if (imageGraphics.getSelectedItem().getDegree() / 90.0f % 2.0f == 0.0f) {
                GridImageItem gridImageItem = imageGraphics.getSelectedItem();
                boolean hFlip = true;
                if (imageGraphics.getSelectedItem().isHFlip()) {
                    hFlip = false;
                }
                gridImageItem.setHFlip(hFlip);
            } else {
                GridImageItem gridImageItem = imageGraphics.getSelectedItem();
                boolean vFlip = true;
                if (imageGraphics.getSelectedItem().isVFlip()) {
                    vFlip = false;
                }
                gridImageItem.setVFlip(vFlip);
            }
            // Bounds are read before scaling so the pivot is the center before the flip; for
            // example, bounds (10,20,110,220) give the pivot (60,120).
            RectF bounds = imageGraphics.getSelectedItem().getBounds();
            imageGraphics.scaleSelectedItem(-1.0f, 1.0f);
            GraphicItem selectedItem = imageGraphics.getSelectedItem();
            float left = bounds.left;
            float top = bounds.top;
            selectedItem.scaleAround(-1.0f, 1.0f, left + (bounds.width() / 2.0f), top + (bounds.height() / 2.0f));
            imageGraphics.setChanged(true);
            imageGraphics.refreshBackground();
            ((ToolbarView) view).resetPanel();
        }
    }

    /**
     * Same as flipHorizontal with the axes swapped: at multiples of 180 degrees the vertical flag
     * is toggled, and otherwise the horizontal one, followed by a (1,-1) scale around the center
     * of the bounds taken before the flip.
     */
    public void flipVertical() {
        if (isGraphicsReady()) {
            ItemUtils.setMainItemDirty(true);
            if (imageGraphics.getSelectedItem().getDegree() / 90.0f % 2.0f == 0.0f) {
                GridImageItem gridImageItem = imageGraphics.getSelectedItem();
                boolean vFlip = true;
                if (imageGraphics.getSelectedItem().isVFlip()) {
                    vFlip = false;
                }
                gridImageItem.setVFlip(vFlip);
            } else {
                GridImageItem gridImageItem = imageGraphics.getSelectedItem();
                boolean hFlip = true;
                if (imageGraphics.getSelectedItem().isHFlip()) {
                    hFlip = false;
                }
                gridImageItem.setHFlip(hFlip);
            }
            RectF bounds = imageGraphics.getSelectedItem().getBounds();
            imageGraphics.scaleSelectedItem(1.0f, -1.0f);
            GraphicItem selectedItem = imageGraphics.getSelectedItem();
            float left = bounds.left;
            float top = bounds.top;
            selectedItem.scaleAround(1.0f, -1.0f, left + (bounds.width() / 2.0f), top + (bounds.height() / 2.0f));
            imageGraphics.setChanged(true);
            imageGraphics.refreshBackground();
            ((ToolbarView) view).resetPanel();
        }
    }

    /**
     * Guards the flip, rotate, crop-ratio and frame methods; it reloads imageGraphics when it is
     * null and then lets ItemUtils decide whether it is the main item.
     */
    protected boolean isGraphicsReady() {
        if (imageGraphics == null) {
            imageGraphics = (GridContainerItem) ItemHolder.getInstance().mainItem;
        }
        return ItemUtils.isMainItem(imageGraphics);
    }

    /**
     * Removes the main image item and rebuilds the layout for the items that remain. The template
     * index is reset to 0, and the default template for the new count is stored and applied; when
     * one item or none is left, the single-image position mode and background settings are
     * restored.
     */
    public void deleteAdjustLayout() {
        GridImageItem extractItem = ItemUtils.getMainImageItem();
        // The declared type is already GridImageItem, so this check only fails when the item is
        // null.
        if (!(extractItem instanceof GridImageItem)) {
            LogUtils.log(getTag(), "processDeleteAdjustLayout failed: selectedItem is not ImageItem");
            return;
        }
        if (imageGraphics == null) {
            imageGraphics = (GridContainerItem) ItemHolder.getInstance().mainItem;
        }
        ItemUtils.setMainItemDirty(true);
        ItemUtils.removeItem(extractItem);
        ItemUtils.clearItemsAndHolder();
        ItemUtils.tryAdjustItem(extractItem);
        imageGraphics.setSelectedTemplate(0);
        // mainItemSpacing holds the item count after the removal, and the template choice, the
        // operation flag and the animation threshold all use it.
        int mainItemSpacing = ItemUtils.getItemCount();
        int templateDrawable = LayoutUtils.getDefaultTemplateDrawableId(mainItemSpacing);
        Preferences.setTemplateDrawableId(context, mainItemSpacing, templateDrawable);
        PointF[][] layoutPoints = LayoutUtils.getLayoutPoints(templateDrawable);
        RatioAdjustHelper.create(context).applyLayout(layoutPoints);
        if (mainItemSpacing <= 1) {
            // In single-image mode only position modes 7 and 1 are kept; a saved mode of 3, for
            // example, becomes 1.
            int imagePositionMode = Preferences.getImagePositionMode(context, true);
            if (!(imagePositionMode == 7 || imagePositionMode == 1)) {
                imagePositionMode = 1;
            }
            // Background id and mode are read under the false flag and written back under the true
            // flag; the pattern URI is copied only when the mode is 16.
            Preferences.setBackgroundId(context, Preferences.getBackgroundId(context, false), true);
            int backgroundMode = Preferences.getBackgroundMode(context, false);
            Preferences.setBackgroundMode(context, backgroundMode, true);
            if (backgroundMode == 16) {
                Preferences.setBgPatternUri(context, Preferences.getBgPatternUri(context, false), true);
            }
            setImageMode(imagePositionMode);
            SingleImageAdjustHelper.create(context, this).adjustSingleImage();
        }
        if (ItemUtils.isCropMode()) {
            ((ToolbarView) view).resetView();
        } else {
            ((ToolbarView) view).showHint();
        }
        ((ToolbarView) view).clearSelection();
        ((ToolbarView) view).setOperationEnabled(mainItemSpacing <= 1);
        ((ToolbarView) view).setUndoEnabled(ItemUtils.isCropMode());
        ((ToolbarView) view).setBottomBarVisible(true);
        ((ToolbarView) view).setAnimating(mainItemSpacing < 18);
        ((ToolbarView) view).setSelectedTab(1);
    }

    /**
     * result is not read here. In crop mode undo is enabled unless ImageTattooFragment is shown,
     * and the template flag picks between hint and reset; otherwise undo is off and the hint is
     * shown except in mirror mode. After that branch, states are saved and the toolbar is brought
     * back to an enabled, unselected state.
     */
    @Override
    public void onLoadFinished(boolean result) {
        if (view != null) {
            if (ItemUtils.isCropMode()) {
                V v = view;
                boolean undoEnabled = true;
                if (((ToolbarView) v).isFragmentShown(ImageTattooFragment.class)) {
                    undoEnabled = false;
                }
                ((ToolbarView) v).setUndoEnabled(undoEnabled);
                if (ItemUtils.isTemplateFlagged()) {
                    ((ToolbarView) view).showHint();
                } else {
                    ((ToolbarView) view).resetView();
                }
            } else {
                ((ToolbarView) view).setUndoEnabled(false);
                if (!AppState.isMirrorMode()) {
                    ((ToolbarView) view).showHint();
                }
            }
            // Saved once loading is done, before the controls are re-enabled, and only when a view
            // is attached.
            ItemUtils.saveAllStates();
            ((ToolbarView) view).showToolbar();
            ((ToolbarView) view).setControlsEnabled(true);
            ((ToolbarView) view).hideHint();
            ((ToolbarView) view).onPanelOpen();
            ((ToolbarView) view).updateMenu();
            ((ToolbarView) view).clearSelection();
            ((ToolbarView) view).resetPanel();
        }
    }

    @Override
    public void onSingleImageMode(boolean singleMode) {
        if (view != null) {
            ((ToolbarView) view).setOperationEnabled(singleMode);
        }
        // The stored mode is read under the singleMode flag, so single-image and multi-image modes
        // are kept apart.
        int imagePositionMode = Preferences.getImagePositionMode(context, singleMode);
        // Mirror mode always forces mode 7. In single-image mode, any mode other than 7 or 1
        // becomes 1.
        if (AppState.isMirrorMode()) {
            imagePositionMode = 7;
        }
        // Outside single-image mode the stored mode is kept as it is; for example, multi-image
        // mode with 3 stays 3 unless mirror mode is on.
        if (!(!singleMode || imagePositionMode == 7 || imagePositionMode == 1)) {
            imagePositionMode = 1;
        }
        LogUtils.log(getTag(), "onPreExecuteLoadPhotoGrid mode = " + imagePositionMode);
        ItemUtils.setMainItemMode(imagePositionMode);
    }

    /**
     * A null rect leaves the crop controller and the panel untouched.
     */
    public void applyCropRect(Rect rect, float scale) {
        if (rect != null) {
            cropController.adjustToRect(rect);
            ((ToolbarView) view).resetPanel();
        }
    }

    /**
     * In locked crop mode the image first switches to position mode 1, which is also saved, and
     * only then is the rect applied, so the new layout uses mode 1; tab 3 is then selected.
     */
    public void applyCropRectInGrid(Rect rect) {
        if (ItemUtils.isMainItemLocked() && ItemUtils.isCropMode()) {
            setImageMode(1);
            Preferences.setImagePositionMode(context, 1);
        }
        cropController.adjustToRect(rect);
        ((ToolbarView) view).setSelectedTab(3);
    }

    /**
     * rotate2 runs for every angle. Exactly 90 adds to the stored degree and calls setItemAlpha;
     * any other angle rotates around the rotate handle. In locked crop mode the container degree
     * is also advanced, the mode is reapplied and the crop rect is refitted to the rotated image
     * ratio.
     */
    public void rotateImage(float degree) {
        if (isGraphicsReady()) {
            ItemUtils.setMainItemDirty(true);
            GridImageItem selectedItem = imageGraphics.getSelectedItem();
            selectedItem.rotate2(degree);
            if (degree == 90.0f) {
                selectedItem.addDegree(degree);
                imageGraphics.setItemAlpha(selectedItem, degree);
            } else {
                selectedItem.rotateAround(degree, selectedItem.getRotateHandleX(), selectedItem.getRotateHandleY());
            }
            if (ItemUtils.isMainItemLocked() && ItemUtils.isCropMode()) {
                imageGraphics.addDegree(degree);
                setImageMode(ItemUtils.getMainItemMode());
                float ratioWidth;
                int ratioHeight;
                // Width and height are swapped at odd quarter turns; for a 4000x3000 image the
                // ratio is 0.75 at 90 degrees and about 1.333 at 0 or 180.
                if (selectedItem.getDegree() % 180.0f != 0.0f) {
                    ratioWidth = selectedItem.getImageHeight();
                    ratioHeight = selectedItem.getImageWidth();
                } else {
                    ratioWidth = selectedItem.getImageWidth();
                    ratioHeight = selectedItem.getImageHeight();
                }
                float ratio = ratioWidth / ((float) ratioHeight);
                V v = view;
                boolean tattooShown = ((ToolbarView) v).isFragmentShown(ImageTattooFragment.class);
                // While ImageTattooFragment is shown, the rect comes from the tattoo display area,
                // and the zoom scale is stored and undo disabled after fitting.
                Rect pageDisplayRect = tattooShown ? CollageUtils.getTattooDisplayRect(context) : CollageUtils.getPageDisplayRect(context);
                Rect fitRectToRatioWithBottomOffset = CollageUtils.fitRectToRatioWithBottomOffset(pageDisplayRect, ratio, DimensionUtils.dpToPx(context, 30.0f));
                cropController.adjustToRect(fitRectToRatioWithBottomOffset);
                if (tattooShown) {
                    Preferences.setTargetZoomScale(context, selectedItem.getScaleRatio());
                    ((ToolbarView) view).setUndoEnabled(false);
                }
            }
            imageGraphics.refreshBackground();
            imageGraphics.setChanged(true);
            ((ToolbarView) view).resetPanel();
        }
    }

    /**
     * Does nothing when there is no selected item. Otherwise the mask shape is reset to 0 and the
     * item radius to 0.75, the position mode is set on the selected item and its matrix rebuilt;
     * mode 7 enables undo and resets the view, and every other mode disables undo and shows the
     * hint.
     */
    public void setImageMode(int positionMode) {
        if (imageGraphics.getSelectedItem() != null) {
            imageGraphics.setVisible2(false);
            imageGraphics.setMaskShape(0);
            imageGraphics.setItemsRadius(0.75f);
            imageGraphics.getSelectedItem().setPositionMode(positionMode);
            imageGraphics.getSelectedItem().refreshMatrix();
            imageGraphics.refreshBackground();
            imageGraphics.setChanged(true);
            imageGraphics.setChanged(true);
            boolean cropMode = positionMode == 7;
            ((ToolbarView) view).setUndoEnabled(cropMode);
            if (cropMode) {
                ((ToolbarView) view).resetView();
            } else {
                ((ToolbarView) view).showHint();
            }
            ((ToolbarView) view).resetPanel();
        }
    }

    /**
     * Mode 1 restores the background saved by applyCropFrame, where -1 means no value was saved.
     * Mode 7 clears rotation and flips on the main image and uses its width/height ratio; mode 1
     * uses the template ratio for the current lock state; any other mode uses 1.0. The rect is
     * then fitted to that ratio with a 30dp bottom offset.
     */
    public void changeCropRatio(Rect rect, int positionMode) {
        if (!isGraphicsReady()) {
            return;
        }
        if (positionMode == 1) {
            int backgroundModeBeforeFrame = Preferences.getBackgroundModeBeforeFrame(context);
            int backgroundColorBeforeFrame = Preferences.getBackgroundColorBeforeFrame(context);
            if (backgroundModeBeforeFrame != -1) {
                imageGraphics.setBackgroundMode(backgroundModeBeforeFrame);
                if (backgroundColorBeforeFrame != -1) {
                    imageGraphics.setBackgroundColor(backgroundColorBeforeFrame);
                }
            }
        }
        setImageMode(positionMode);
        Preferences.setImagePositionMode(context, positionMode);
        float aspectRatio = 1.0f;
        if (positionMode == 7) {
            GridImageItem extractItem = ItemUtils.getMainImageItem();
            GridImageItem gridImageItem = extractItem instanceof GridImageItem ? extractItem : null;
            if (gridImageItem != null) {
                gridImageItem.addDegree(0.0f);
                gridImageItem.rotate(-imageGraphics.getBackgroundItem().getDegree());
                gridImageItem.setHFlip(false);
                gridImageItem.setVFlip(false);
                gridImageItem.refreshMatrix();
                imageGraphics.setChanged(true);
                // Float division, so 1200x800 gives 1.5; a 0x0 image gives NaN and a 0-width image
                // gives 0, and both fall back to the stored SingleRatio, which defaults to 1.0.
                aspectRatio =  (float) gridImageItem.getImageWidth() / gridImageItem.getImageHeight();
                LogUtils.log("BaseImagePresenter", "ratio = " + aspectRatio);
                if (aspectRatio == 0.0f || Float.isNaN(aspectRatio)) {
                    aspectRatio = Preferences.getPreferences(context).getFloat("SingleRatio", 1.0f);
                } else {
                    // Only valid ratios are stored, so the fallback always holds the last good
                    // single-image ratio.
                    Preferences.getPreferences(context).edit().putFloat("SingleRatio", aspectRatio).apply();
                }
            }
        } else if (positionMode == 1) {
            imageGraphics.addDegree(0.0f);
            aspectRatio = ItemUtils.loadTemplateRatio(context, ItemUtils.isMainItemLocked());
        }
        cropController.adjustToRect(CollageUtils.fitRectToRatioWithBottomOffset(rect, aspectRatio, DimensionUtils.dpToPx(context, 30.0f)));
    }

    /**
     * Works out the aspect ratio for the incoming photos, fits the rect to it, then sets the
     * filter and starts the grid load with this presenter as callback. The ratio starts as the
     * template ratio and is refined only for a single path in position mode 7. With a filter the
     * crop controller is adjusted; without one the drag region and the selected range are updated
     * instead.
     */
    public void processCropResult(List<String> list, Rect rect, PointF[][] layoutPoints, ISCropFilter filter) {
        boolean croppedWithFilter = false;
        PhotoGridManager photoGridManager = PhotoGridManager.getInstance(context);
        float aspectRatio = ItemUtils.loadTemplateRatio(context, list != null && list.size() == 1);
        // The refinement runs only when the list is non-null, holds exactly one path and the
        // stored single-image mode is 7.
        if (!(list == null || list.size() != 1 || Preferences.getImagePositionMode(context, true) != 7)) {
            String path = list.get(0);
            // An empty path becomes an empty string; any other path is parsed as a URI and turned
            // into a file path.
            if (TextUtils.isEmpty(path)) {
                path = "";
            } else {
                path = PathUtils.getPathFromUri(Uri.parse(path));
            }
            Size imageSize = CollageUtils.getImageSize(path);
            GridImageItem mainImageItem = ItemUtils.getMainImageItem();
            LogUtils.log("BaseImagePresenter", "item=" + mainImageItem + ", path=" + path + ", filter=" + filter + ", size=" + imageSize);
            // With a filter and an existing item, the filter's crop ratio is used; with neither,
            // the file's image size gives the ratio; with an item but no filter, the item's own
            // ratio is used, falling back to the file size when it is NaN. A filter with no item
            // keeps the template ratio.
            if (filter != null && (mainImageItem instanceof GridImageItem)) {
                aspectRatio = filter.getCropRatio();
                LogUtils.log(getTag(), "对原图Crop，比例就是Crop之后的宽高比\ncase-从编辑到Crop界面，打勾或者打叉回到编辑页做一些处理, ratio=" + aspectRatio);
                croppedWithFilter = true;
            } else if (filter == null && !(mainImageItem instanceof GridImageItem)) {
                aspectRatio = CollageUtils.getAspectRatio(imageSize);
                LogUtils.log(getTag(), "获取原始图片的宽高比\ncase-从首页选了一张图做原图模式, ratio=" + aspectRatio);
            } else if (filter == null && (mainImageItem instanceof GridImageItem)) {
                aspectRatio = (float) mainImageItem.getImageWidth() / mainImageItem.getImageHeight();
                if (Float.isNaN(aspectRatio)) {
                    aspectRatio = CollageUtils.getAspectRatio(imageSize);
                }
                LogUtils.log(getTag(), "获取Item本身的宽高比\ncase-从结果页返回编辑页, ratio=" + aspectRatio);
            }
            // Without a filter, an item turned by an odd quarter turn has its ratio inverted, so
            // 1.5 becomes about 0.667.
            if ((mainImageItem instanceof GridImageItem) && mainImageItem.getDegree() % 180.0f != 0.0f && filter == null) {
                aspectRatio = 1.0f / aspectRatio;
                LogUtils.log(getTag(), "1.0F / ratio = " + aspectRatio);
            }
        }
        Rect fitRectToRatioWithBottomOffset = CollageUtils.fitRectToRatioWithBottomOffset(rect, aspectRatio, DimensionUtils.dpToPx(context, 30.0f));
        if (croppedWithFilter) {
            cropController.adjustToRect(fitRectToRatioWithBottomOffset);
        } else {
            AdjustDragHelper.getInstance(context).setDragRegionSize(fitRectToRatioWithBottomOffset);
            if (view != null) {
                ((ToolbarView) view).setSelectedRange(fitRectToRatioWithBottomOffset.width(), fitRectToRatioWithBottomOffset.height());
            }
        }
        // The filter, null included, is handed to the manager before the load is started.
        photoGridManager.setCropFilter(filter);
        // The grid size passed to the load comes from updateGridSize applied to the fitted rect's
        // width and height.
        photoGridManager.loadPhotoGrid(list, layoutPoints, photoGridManager.updateGridSize(fitRectToRatioWithBottomOffset.width(), fitRectToRatioWithBottomOffset.height()), this);
    }

    /**
     * Stores the ratio as the template ratio. The background is saved first so changeCropRatio can
     * restore it, and then it is replaced with mode 4 and color -1.
     */
    public void applyCropFrame(Rect rect, int frameIndex, float maskScale, float ratio) {
        // Nothing happens when rect or cropController is null.
        if (rect != null && cropController != null) {
            if (imageGraphics == null) {
                imageGraphics = (GridContainerItem) ItemHolder.getInstance().mainItem;
            }
            ItemUtils.saveTemplateRatio(context, ratio, ItemUtils.isMainItemLocked());
            Rect fitRectToRatioWithBottomOffset = CollageUtils.fitRectToRatioWithBottomOffset(rect, ratio, DimensionUtils.dpToPx(context, 30.0f));
            // A container in mode 7 is moved to mode 1 and its selected item's matrix is rebuilt
            // before the frame is applied.
            if (imageGraphics.getPositionMode() == 7) {
                imageGraphics.setPositionMode(1);
                imageGraphics.getSelectedItem().refreshMatrix();
            }
            // The current background is saved only when there is no background bitmap; otherwise
            // the values saved earlier are kept.
            if (!imageGraphics.hasBackgroundBitmap()) {
                Preferences.setBackgroundBeforeFrame(context, imageGraphics.getBackgroundMode(), imageGraphics.getBgColor());
            }
            imageGraphics.setChanged(true);
            imageGraphics.setBackgroundColor(-1);
            imageGraphics.setBackgroundMode(4);
            if (ItemUtils.isMainItemLocked() && ItemUtils.isCropMode()) {
                setImageMode(1);
                Preferences.setImagePositionMode(context, 1);
            }
            // The rect is applied before changeFrameStatus, so the frame is set up on the new
            // layout.
            cropController.adjustToRect(fitRectToRatioWithBottomOffset);
            changeFrameStatus(frameIndex, maskScale);
            ((ToolbarView) view).setSelectedTab(3);
        }
    }

    /**
     * A positive frameIndex forces position mode 2. If the mode is already 2, it is set again only
     * when the scale differs from frameRatio*frameScale by more than 1e-5; for example, 0.8*1.25 =
     * 1.0 against a scale of 1.00002 differs by 2e-5 and resets it. A frameIndex of 0 or less
     * leaves the mode as it is, and the mask, radius, items and frame are then refreshed in every
     * case.
     */
    public void changeFrameStatus(int frameIndex, float maskScale) {
        if (!isGraphicsReady()) {
            LogUtils.log("BaseImagePresenter", "changeImageFrameStatus failed!");
            return;
        }
        if (frameIndex > 0) {
            if (imageGraphics.getPositionMode() == 2) {
                float layoutScale = imageGraphics.getFrameRatio();
                double expectedScale = (double) (layoutScale * imageGraphics.getFrameScale());
                double scale = imageGraphics.getScale();
                if (Math.abs(expectedScale - scale) > 1.0E-5d) {
                    imageGraphics.setPositionMode(2);
                }
            } else {
                imageGraphics.setPositionMode(2);
            }
        }
        imageGraphics.setMaskShape(frameIndex);
        imageGraphics.setItemsRadius(maskScale);
        // The background color is set again to its own current value before the items are recycled
        // and the frame is rebuilt.
        imageGraphics.setBackgroundColor(imageGraphics.getBgColor());
        imageGraphics.recycleItems();
        imageGraphics.updateFrame(maskScale);
        imageGraphics.setChanged(true);
        ((ToolbarView) view).setUndoEnabled(false);
        ((ToolbarView) view).showHint();
        ((ToolbarView) view).resetPanel();
    }

    /**
     * Overrides the BasePresenter default of true.
     */
    @Override
    public boolean canSwitchPanel() {
        return false;
    }
}
