/*
 * Builds and saves a photo collage held in the shared ItemHolder. loadPhotoGrid resolves photo
 * paths and hands them with layout points to the grid container in a LoadGridTask. savePhotoGrid
 * logs analytics events describing the edit, then runs a SaveTask that draws enabled items into
 * one bitmap and writes it as JPEG, stepping down through size levels when a size fails. Both
 * tasks run on the executor made in the constructor, a new load cancels the one before it, and
 * progress and results go to LoadCallback and SaveCallback. The static gridRect holds the current
 * layout size for every caller.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.design.a.b_2;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment;
import com.jalralin.collagemaker.appdata.AnalyticsEvent;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.LayoutUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.config.GridSizeUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;

import torsavia.photoeditor.turbojpeg.TurboJpegEngine;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class PhotoGridManager {

    private static final String TAG = "PhotoGridManager";

    /**
     * Runs both load and save tasks; created once in the constructor with
     * BackgroundTask.createExecutor(1).
     */
    private ExecutorService executor;

    /**
     * Current load; replaced by each loadPhotoGrid call and set to null by cancelTasks.
     */
    private LoadGridTask loadTask;
    private SaveTask saveTask;
    /**
     * Receives save progress and the result; set to null after onSaveFinished so one save request
     * is answered once.
     */
    private SaveCallback saveCallback;
    private Context context;

    private static PhotoGridManager instance;

    /**
     * Target file of the save. When null or empty, savePhotoGrid builds one from the source size,
     * and a file already at this path lets an unchanged grid skip rendering.
     */
    private String savedImagePath = null;

    /**
     * True from loadPhotoGrid until the load task's onPostExecute or cancelTasks sets it back.
     */
    private boolean loading;
    /**
     * Bound to the main looper; used to post ItemRefreshTask when a load ends cancelled.
     */
    private Handler handler;
    /**
     * Static, so every instance and caller shares one size; getGridRect returns this same object,
     * so a caller that changes it changes the stored size.
     */
    private static final Rect gridRect = new Rect();

    /**
     * Pending crop filter: used by updateGridSize while the main item is locked, and consumed (set
     * to null) by the next load of a single-item grid.
     */
    private ISCropFilter cropFilter;


    /**
     * Only stores the size; unlike updateGridSize it leaves the items untouched.
     */
    public static void setGridSize(int width, int height) {
        gridRect.set(0, 0, width, height);
    }

    /**
     * Refreshes the grid container when one exists and drops every sticker item; runs after a save
     * that was not cancelled, and when cancelTasks stops a running save.
     */
    private void resetEditor() {
        ItemHolder holder = ItemHolder.getInstance();
        final GridContainerItem gridContainerItem =
                (GridContainerItem) holder.mainItem;
        if (gridContainerItem != null) gridContainerItem.refresh();
        holder.clearStickerItems();
    }

    public boolean isLoading() {
        return loading;
    }

    public static Rect getGridRect() {
        return gridRect;
    }

    /**
     * Returns 0 on success, 256 when the mounted-storage check fails, 257 when the 10 MB
     * free-space check fails, 261 when every size level failed, and 260 when anything outside the
     * retry loop throws.
     */
    private int saveImageToPath(String filePath) {

        try {
            if (!b_2.isExternalStorageMounted()) {
                LogUtils.info(TAG, "保存图片时发现SD卡未挂载");
                return 256;
            }

            if (!b_2.hasFreeSpaceMb(
                    Preferences.getSavePath(context), 10)) {
                LogUtils.info(TAG, "保存图片时发现没有充分的磁盘空间");
                return 257;
            }


            // Starts at level 5. The start moves to level 0 only when the high-resolution
            // preference is on and total memory is at least 2 * 1024 = 2048 MB.
            int imageSizeLevel = 5;
            if (Preferences.isHighResolutionEnabled(context) && b_2.getTotalMemoryMb(context) >= 2 * 1024) {
                imageSizeLevel = 0;
            }

            // For a locked main item smaller than the start level, the level moves forward by the
            // number of later entries still greater than the image's max size. For entries 4000,
            // 3000, 2000, 1000 from level 0 and a max size of 2500, only 3000 is greater, so the
            // level becomes 1.
            if (ItemUtils.isMainItemLocked()) {

                ImageItem imageItem = ItemUtils.getMainImageItem();
                if (imageItem != null && imageItem.getMaxImageSize() < GridSizeUtils.sizeLevels[imageSizeLevel]) {
                    int newSizeLevel = imageSizeLevel;
                    for (int i = imageSizeLevel; i < GridSizeUtils.sizeLevels.length - 1; i++) {
                        if (GridSizeUtils.sizeLevels[i + 1] > imageItem.getMaxImageSize()) {
                            newSizeLevel++;
                        }
                    }
                    imageSizeLevel = newSizeLevel;
                }
            }

            final DoodleItem doodleItem = ItemUtils.getAuxItem();
            ItemHolder.getInstance().moveItemToTop(doodleItem);

            ItemUtils.clearItemsAndHolder();

            // Tries each level from the chosen one to the end of the table. A nonzero result, an
            // OutOfMemoryError or any other Throwable moves on to the next level, and the first 0
            // returns at once. saveImageWithSize also returns 0 on cancellation, which ends the
            // loop.
            for (; imageSizeLevel < GridSizeUtils.sizeLevels.length; imageSizeLevel++) {
                try {
                    int result = saveImageWithSize(GridSizeUtils.sizeLevels[imageSizeLevel], filePath);
                    if (result != 0) continue; // if save failure, try a smaller size

                    LogUtils.info(TAG, "成功：保存图片");
                    return 0; // if save success, so exit with return directly

                } catch (OutOfMemoryError e) {
                    // try to catch OOM exception and try smaller size
                    b_2.logOutOfMemory(TAG);
                } catch (Throwable t) {
                    // any other failure also falls back to a smaller size
                }
            }

            // Reached only when the loop has run past the last level without a 0.
            if (imageSizeLevel == GridSizeUtils.sizeLevels.length) {
                LogUtils.info(TAG, "失败：保存图片时降级到最小也发生OOM");
                return 261;
            }
        } catch (Exception e) {
            // Exceptions from the storage checks or the item preparation land here and give 260.
            e.printStackTrace();
            AppUtils.reportException(e);
        }

        LogUtils.info(TAG, "失败：保存图片时发生其他异常");
        return 260;
    }

    /**
     * Keeps the application context so the long-lived singleton does not hold the caller's
     * context; the handler is tied to the main looper.
     */
    private PhotoGridManager(Context context) {
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        executor = BackgroundTask.createExecutor(1);
    }

    /**
     * Lazy singleton: the context given on the first call is the one kept, and later context
     * arguments are ignored.
     */
    public static PhotoGridManager getInstance(Context context) {

        if (instance == null) {
            instance = new PhotoGridManager(context);
        }
        return instance;
    }

    public void setSavedImagePath(final String savedImagePath) {
        this.savedImagePath = savedImagePath;
    }

    /**
     * Resizes the layout to width x height, creating and adding a GridContainerItem when the
     * holder has none. Returns true only when a container already existed.
     */
    public boolean updateGridSize(int width, int height) {
        ItemHolder holder = ItemHolder.getInstance();
        GridContainerItem gridContainerItem =
                (GridContainerItem) holder.mainItem;

        boolean hasItem = false;

        if (gridContainerItem != null) {
            hasItem = true;
        } else {
            gridContainerItem = new GridContainerItem();
            holder.addItem(gridContainerItem);
        }
        gridContainerItem.setGridSpacing(width);
        gridContainerItem.setGridMode(height);
        gridContainerItem.setLayoutWidth(width);
        gridContainerItem.setLayoutHeight(height);

        // While the main item is locked and a crop filter is pending, the main image item's layout
        // is rebuilt from its current points at the new size.
        if (ItemUtils.isMainItemLocked() && cropFilter != null) {
            GridImageItem mainItem = ItemUtils.getMainImageItem();
            if (mainItem instanceof GridImageItem) {
                mainItem.lastWidth = width;
                mainItem.lastHeight = height;
                mainItem.createLayout(mainItem.layout.getAllPoints(), 0, 0, 1, width, height, true);
            }
        }

        gridRect.set(0, 0, width, height);

        return hasItem;
    }

    public void setCropFilter(ISCropFilter filter) {
        this.cropFilter = filter;
    }

    /**
     * Cancels any running load first so only the latest request proceeds. reload picks
     * reloadItemsWithProgress over initItemsWithProgress in the task; a null pfs means default
     * points for the path count.
     */
    public void loadPhotoGrid(List<String> photoPaths, PointF[][] pfs, boolean reload,
                              LoadCallback callback) {
        LogUtils.info(TAG, "loadPhotoGridTask");
        if (loadTask != null && !loadTask.isCancelled()) {
            LogUtils.info(TAG, "------------ Cancel thread, thread status:" + loadTask.getStatus() + "---------------");
            loadTask.cancel(true);
            loadTask = null;
        }
        loading = true;
        if (callback != null) {
            // Reports the number of paths, or -1 when the list is null.
            callback.onLoadStart(photoPaths != null ? photoPaths.size() : -1);
        }
        loadTask = new LoadGridTask(photoPaths, pfs, reload, callback);
        loadTask.executeOnExecutor(executor);
    }


    /**
     * Stops both tasks. The load listener is cleared before dropping the task, so a cancelled load
     * reports nothing more to the caller.
     */
    public void cancelTasks() {
        loading = false;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.setLoadListener(null);
            loadTask = null;
            LogUtils.info(TAG, "cancel PhotoGridLoadTask");
        }
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
            LogUtils.info(TAG, "cancel SaveImageTask");

            // Uses the same lock drawItems holds around each item, so the editor is not reset
            // while an item is being drawn.
            synchronized (PhotoGridManager.class) {
                resetEditor();
            }
        }
    }

    /**
     * saveEnabled is decided before any default path is built: true when no file exists at
     * savedImagePath or the main item has changed. When false, the file from the last save is
     * reported instead of rendering again.
     */
    public void savePhotoGrid(final SaveSource source, SaveCallback callback) {
        saveCallback = callback;
        final GraphicItem mainItem = ItemUtils.getMainItem();
        boolean modified = mainItem != null && mainItem.changed;
        final boolean saveEnabled = !PathUtils.fileExists(
                savedImagePath)
                || modified;

        // saveCallback is already replaced when a null source returns here, and it receives no
        // result.
        if (source == null) {
            LogUtils.info(TAG, "savePhotoGridTask failed: callback == null");
            return;
        }

        // The path is built only once, so later saves keep writing to the same file, and the file
        // check above can find it.
        if (TextUtils.isEmpty(savedImagePath)) {
            savedImagePath = GridSizeUtils.buildSavePath(source.getWidth(), source.getHeight(), false);
        }

        LogUtils.info(TAG, "mSavedImagePath:" + savedImagePath);

        // onSaveEnabled gets the same flag that decides below whether to render.
        if (saveCallback != null) {
            saveCallback.onSaveEnabled(saveEnabled);
            saveCallback.onSaveProgress(0);
        }

        if (saveEnabled) {
            ItemUtils.releaseMainBitmap();

            String modeName = null;
            // Logs which editor mode is saving; when the app is in neither edit nor grid mode, no
            // mode event is sent.
            if (AppState.isEditMode()) {
                CollageUtils.logEnumEvent(context, AnalyticsEvent.edit_save);
                modeName = "EditMode";
            } else if (AppState.isGridMode()) {
                CollageUtils.logEnumEvent(context, AnalyticsEvent.grid_save);
                modeName = "CollageMode";
            }
            if (modeName != null) {
                CollageUtils.logSelectContent(context, "Save_Mode", modeName);
            }
            CollageUtils.logEnumEvent(context, AnalyticsEvent.total_save);

            ItemUtils.isMainItemLocked();
            if (AppState.isInitialized) {
                CollageUtils.logSelectContent(context, "Save_From_Share",
                        source.isCollageMode() ? "CollageMode" : "EditMode");
            }
            GridContainerItem container = ItemUtils.getMainItem();
            // A grid image whose original URI contains /.tattooTemp/ marks the Body feature; one
            // match is enough, so the loop stops there.
            boolean hasTattoo = false;
            if (container != null) {
                for (GridImageItem item : container.getGridImageItems()) {
                    if (item.originalUri.toString().contains("/.tattooTemp/")) {
                        hasTattoo = true;
                        break;
                    }
                }
            }
            if (hasTattoo) {
                CollageUtils.logSelectContent(context, "Save_Feature", "Body");
            }
            // Logs a material name for each sticker, each text font, and a grid container whose
            // position mode is not 7; items of other types log nothing.
            for (GraphicItem item : ItemUtils.getAllItems()) {
                String materialName = null;
                if (item instanceof EmojiItem) {
                    PathUtils.getFileName(((EmojiItem) item).getStickerUri().toString());
                    materialName = b_2.getMaterialName(((EmojiItem) item).getStickerUri().toString());
                    ((EmojiItem) item).hasStrokes();
                } else if (item instanceof EmojiItem2) {
                    materialName = b_2.getMaterialName(((EmojiItem2) item).getStickerUri().toString());
                } else if (item instanceof TextItem) {
                    // Font
                    String name = ((TextItem) item).getFontName();
                    materialName = b_2.getMaterialName(name);
                } else if (item instanceof GridContainerItem) {
                    if (((GridContainerItem) item).getPositionMode() != 7) {
                        materialName = Preferences.getBackgroundId(CollageMakerApplication.getContext(), ItemUtils.isMainItemLocked());
                    }
                }
                if (materialName != null)
                    CollageUtils.logSelectContent(context, "Save_Feature_Material", materialName);
            }

            container = ItemUtils.getMainItem();
            if (container != null && container.hasActiveItem()) {
                CollageUtils.logSelectContent(context, "Save_Feature", "Flip");
            }
            container = ItemUtils.getMainItem();
            if (container != null && container.hasOffsetItem()) {
                CollageUtils.logSelectContent(context, "Save_Feature", "Rotate90");
            }
            container = ItemUtils.getMainItem();
            if (container != null && container.hasNonRightAngleItem()) {
                CollageUtils.logSelectContent(context, "Save_Feature", "RotateAngles");
            }
            CollageUtils.logSelectContent(context, "Save_Feature", "Position/" + ItemUtils.getMainItemMode());
            container = ItemUtils.getMainItem();
            if (container != null && container.hasLockedItem()) {
                CollageUtils.logSelectContent(context, "Save_Feature", "ZoomIn");
            }
            container = ItemUtils.getMainItem();
            if (container != null && container.hasFlippedItem()) {
                CollageUtils.logSelectContent(context, "Save_Feature", "Position");
            }
            container = ItemUtils.getMainItem();
            if (container != null && container.hasGpuFilter()) {
                CollageUtils.logSelectContent(context, "Save_Feature", "Filter");
                ImageItem imageItem = ItemUtils.getMainItem();
                // Logs type -1 when there is no main image item.
                final int type = imageItem != null ? (int) imageItem.gpuFilter.getFilterType() : -1;
                CollageUtils.logSelectContent(context, "Save_Feature", "Filter/type-" + type);
            }
            ItemHolder holder = ItemHolder.getInstance();
            if (holder.textItems.size() != 0) {
                CollageUtils.logSelectContent(context, "Save_Feature", "Text");
            }
            if (holder.shapeItems.size() != 0) {
                CollageUtils.logSelectContent(context, "Save_Feature", "Emoji");
            }
            container = ItemUtils.getMainItem();
            if (container != null && container.hasCropFilter()) {
                CollageUtils.logSelectContent(context, "Save_Feature", "Crop");
            }
            if (ItemUtils.isTemplateFlagged()) {
                int templateIndex = ItemUtils.getTemplateIndex();
                CollageUtils.logSelectContent(context, "Save_Feature", "Frame");
                CollageUtils.logSelectContent(context, "Save_Feature", "Frame:"
                        + AppUtils.getResourceName(context, templateIndex));
            }
            if (ItemUtils.getAuxItem() != null) {
                CollageUtils.logSelectContent(context, "Save_Feature", "Doodle");
            }
            if (ItemUtils.dirty) {
                CollageUtils.logSelectContent(context, "Save_Feature", "AdjustDragGrid");
            }
            if (!ItemUtils.isMainItemLocked()) {
                CollageUtils.logSelectContent(context, "Save_Feature", "Collage");
            }
            if (!AppState.isMirrorMode()) {
                container = ItemUtils.getMainItem();
                if (container != null && container.getCollageRadiusPercentage() != 0) {
                    CollageUtils.logSelectContent(context, "Save_Feature", "Round");
                }
            }
            // Stays "Original" in crop mode; outside it, it is replaced below by the name of the
            // main item's mask frame or by an empty string.
            String frameName = "Original";
            if (ItemUtils.isCropMode()) {
                CollageUtils.logSelectContent(context, "Save_Feature", frameName);
            } else {
                container = ItemUtils.getMainItem();
                if (container != null && container.isBackgroundImageMode()) {
                    CollageUtils.logSelectContent(context, "Save_Feature", "BGColor");
                }
                BackgroundItem backgroundItem = ItemUtils.getMainItemHelper();
                if (backgroundItem != null && backgroundItem.isTiledMode()) {
                    CollageUtils.logSelectContent(context, "Save_Feature", "BGPattern");
                }
                container = ItemUtils.getMainItem();
                if (container != null && container.isBackgroundColorMode()) {
                    CollageUtils.logSelectContent(context, "Save_Feature", "BlurBg");
                    CollageUtils.logSelectContent(context, "Save_Feature",
                            "BlurBg/" + ItemUtils.getMainItemSlot());
                    ImageItem imageItem = ItemUtils.getMainItem();
                    if (imageItem != null && imageItem.blurSourceUri != null) {
                        CollageUtils.logSelectContent(context, "Save_Feature",
                                "BlurBgCustom/" + ItemUtils.getMainItemSlot());
                    }
                }
            }
            container = ItemUtils.getMainItem();
            if (container != null && container.getPositionMode() == 1) {
                CollageUtils.logSelectContent(context, "Save_Feature", "Fit");
            }
            if (ItemUtils.hasPlainText()) {
                CollageUtils.logSelectContent(context, "Save_Feature", "Snap");
            }
            if (ItemUtils.hasEditableText()) {
                CollageUtils.logSelectContent(context, "Save_Feature", "Text/Alpha");
            }
            if (ItemUtils.hasAnimatedText()) {
                CollageUtils.logSelectContent(context, "Save_Feature", "Text/Background");
            }
            if (ItemUtils.hasShadowText()) {
                CollageUtils.logSelectContent(context, "Save_Feature", "Text/Outline");
            }
            if (ItemUtils.hasOutlinedText()) {
                CollageUtils.logSelectContent(context, "Save_Feature", "Text/Shadow");
            }
            int collageMode = ItemUtils.getItemCount();
            CollageUtils.logSelectContent(context, "Save_Feature", "Collage:" + collageMode);
            if (!AppState.isMirrorMode()) {
                String templateName = PathUtils
                        .getFileName(DimensionUtils.getResourceName(context,
                                Preferences.getTemplateDrawableId(context, ItemUtils.getItemCount())));
                if (ItemUtils.isMainItemLocked() && context != null) {
                    if (!ItemUtils.isCropMode()) {
                        ImageItem item = ItemUtils.getMainItem();
                        if (ItemUtils.isMainItem(item)) {
                            // Only a mask index inside frameNameIds gives a frame name; any other
                            // index, including negative ones, logs an empty name.
                            if (item.maskShapeIndex >= 0 && item.maskShapeIndex < ImageFrameFragment.frameNameIds.length) {
                                int frameNameId = ImageFrameFragment.frameNameIds[item.maskShapeIndex];
                                frameName = context.getString(frameNameId);
                            } else {
                                frameName = "";
                            }
                        } else {
                            frameName = "";
                        }
                    }
                } else {
                    frameName = "";
                }
                CollageUtils.logSelectContent(context, "Save_Feature", "Template:"
                        + templateName + ":" + frameName);
            }
            CollageUtils.logSelectContent(context, "Save_Feature", "TemplateRatioXY:"
                    + ItemUtils.loadTemplateRatio(context, ItemUtils.isMainItemLocked()));

            // The new task replaces the field; saveImageWithSize and drawItems read this field to
            // notice cancellation.
            saveTask = new SaveTask();
            saveTask.executeOnExecutor(executor);
        } else if (saveCallback != null) {
            //利用缓存
            if (PathUtils.fileExists(savedImagePath)) {
                // Nothing changed and the earlier file still exists, so it is reported with result
                // 0; a missing file gives 263.
                saveCallback.onSaveFinished(0, savedImagePath);
            } else {
                saveCallback.onSaveFinished(263, savedImagePath);
            }
            // Cleared so this request gets no further callbacks.
            saveCallback = null;
        }
    }

    /**
     * Draws the scene at the given size level and writes it as JPEG. Returns 0 on success or
     * cancellation and 260 when encoding fails; a null output size throws
     * InvalidParameterException and a failed allocation or draw throws OutOfMemoryError, both of
     * which make the caller try the next level.
     */
    private int saveImageWithSize(int size, String filePath) {

        LogUtils.info(TAG, "SaveImageWithSize=" + size);

        LogUtils.info(TAG, "保存图片-期望大小：" + size);

        // compute result image size
        final Point sizeOut = GridSizeUtils.computeOutputSize(ItemUtils.getMainItem(), size);
        if (sizeOut == null) {
            throw new InvalidParameterException("ImageSize is null");
        }

        LogUtils.info(TAG, "保存图片-结果大小：[宽，高]=[" + sizeOut.x + ", " + sizeOut.y + "]");

        // Checked before allocating, so a cancelled save never creates the large bitmap.
        if (saveTask == null || saveTask.isCancelled()) { // if canceled
            return 0;
        }

        //create bitmap first !!!
        Bitmap cacheBitmap = Bitmap.createBitmap(sizeOut.x, sizeOut.y, Bitmap.Config.ARGB_8888);
        // ARGB_8888 takes 4 bytes per pixel, so a 3000 x 2000 output needs 24,000,000 bytes; this
        // allocation is where larger levels tend to run out of memory.
        if (cacheBitmap == null) {
            throw new OutOfMemoryError("createbitmap == null");
        }
        try {
            if (saveCallback != null) saveCallback.onSaveProgress(5);
            drawItems(cacheBitmap);

            // try to encourage GC after drawing
            System.gc();
        } catch (OutOfMemoryError e) {
            // Recycled before rethrowing so the next, smaller attempt can reuse the memory.
            CollageUtils.recycleBitmap(cacheBitmap);
            System.gc();

            throw e;
        }
        // Checked again after drawing, because drawItems stops early on cancellation and the
        // bitmap may be incomplete.
        if (saveTask == null || saveTask.isCancelled()) { // if canceled
            CollageUtils.recycleBitmap(cacheBitmap);
            return 0;
        }


        // save the bitmap if no exceptions
        try {
            // A false result or an exception from the encoder gives 260, so the caller moves on to
            // a smaller size.
            if (!TurboJpegEngine.saveAsJpeg(cacheBitmap, filePath, true)) {
                return 260;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 260;
        }

        cacheBitmap.recycle();

        // free memory in time
        System.gc();

        return 0;
    }

    /**
     * Draws each enabled holder item in list order into dstBitmap and maps progress onto 5 to 95
     * percent. The grid container weighs its own item count plus one, spread over its draw, and
     * every other item weighs one.
     */
    private int drawItems(Bitmap dstBitmap) {

        int itemCount = 0;
        for (GraphicItem item : ItemHolder.getInstance().items) {
            if (item.isEnabled()) {
                itemCount++;
            }
        }

        int doneCount = 0;
        // Assumes the main item is a non-null GridContainerItem. Example: 3 enabled items
        // including a container holding 4 images gives gridItemCount 5 and itemCount 3 + 5 - 1 =
        // 7.
        int gridItemCount = ((GridContainerItem) ItemHolder.getInstance().mainItem).getItemCount() + 1;
        itemCount += gridItemCount - 1;

        for (GraphicItem item : ItemHolder.getInstance().items) {

            // Stops before the next item once the save is cancelled or replaced; the caller then
            // sees the cancellation and discards the bitmap.
            if (saveTask == null || saveTask.isCancelled()) { // if canceled
                break;
            }

            // Held per item so cancelTasks cannot reset the editor in the middle of one item's
            // draw.
            synchronized (PhotoGridManager.class) {
                if (item.isEnabled()) {
                    // The container reports its own progress, starting at 5 + done / total * 90
                    // and spanning gridItemCount / total * 90; with 7 in total and the container
                    // drawn first, that is 5 to about 69.
                    if (item instanceof GridContainerItem) {
                        ((GridContainerItem) item).drawToBitmapWithProgress(dstBitmap, saveCallback,
                                5 + (float) doneCount / itemCount * 90f, (float) gridItemCount / itemCount * 90f);
                        doneCount += gridItemCount;
                    } else {
                        item.drawOn(dstBitmap);
                        if (saveCallback != null) {
                            // Continuing the example, after the container doneCount is 5, so the
                            // next items report 5 + 6 / 7 * 90 = 82 and then 95; SaveTask sends
                            // 100 at the end.
                            saveCallback.onSaveProgress((int) (5 + (float) ++doneCount / itemCount * 90f));
                        }
                    }
                }
            }
        }

        return 0;
    }

    /**
     * A load has three steps: onPreExecute hands paths and points to the container, doInBackground
     * loads the images, and onPostExecute reports the result to the listener.
     */
    class LoadGridTask extends BackgroundTask<Void, Void, Boolean> {
        List<String> photoPaths;
        LoadCallback loadListener;
        PointF[][] points;
        private boolean reload;

        public LoadGridTask(List<String> paths, PointF[][] pfs, boolean reload, LoadCallback callback) {
            this.reload = reload;
            photoPaths = paths;
            loadListener = callback;
            points = pfs;
        }

        public void setLoadListener(LoadCallback loadCallback) {
            this.loadListener = loadCallback;
        }

        /**
         * Paths are handed over only when ItemUtils.isMainItem accepts the holder's container;
         * otherwise only the listener calls at the end run.
         */
        @Override
        protected void onPreExecute() {
            LogUtils.info(TAG, "onPreExecute--Start execute LoadGridImageItemTask");
            ItemHolder holder = ItemHolder.getInstance();
            holder.deselectAll();
            GridContainerItem gridContainerItem =
                    (GridContainerItem) holder.mainItem;
            if (ItemUtils.isMainItem(gridContainerItem)) {
                gridContainerItem.resetSelectedIndex();

                // if we could load some photos then set path and prepare for loading
                if (photoPaths != null && photoPaths.size() > 0) {
                    // With more than one photo and a masked container, a background saved before a
                    // frame was applied is restored, and a -1 mode or color is left unchanged. The
                    // saved values are then reset to -1 so they apply only once.
                    if (photoPaths.size() > 1) {
                        if (gridContainerItem.maskEnabled) {
                            int backgroundModeBeforeFrame = Preferences.getBackgroundModeBeforeFrame(context);
                            int backgroundColorBeforeFrame = Preferences.getBackgroundColorBeforeFrame(context);
                            if (backgroundModeBeforeFrame != -1) {
                                gridContainerItem.setBackgroundMode(backgroundModeBeforeFrame);
                                if (backgroundColorBeforeFrame != -1) {
                                    gridContainerItem.setBackgroundColor(backgroundColorBeforeFrame);
                                }
                            }
                        }
                        gridContainerItem.setVisible2(false);

                        Preferences.setBackgroundBeforeFrame(context, -1, -1);
                    }
                    List<String> filePaths = new ArrayList<>();
                    for (String path : photoPaths) {
                        // android.resource URIs are kept as given; other paths are resolved to a
                        // file path, falling back to the original string when resolution returns
                        // null.
                        if (path.startsWith("android.resource")) {
                            filePaths.add(path);
                        } else {
                            String fileResolve = AppUtils.resolveImagePath(context, Uri.parse(path));
                            if (fileResolve != null) {
                                filePaths.add(fileResolve);
                            } else {
                                filePaths.add(path);
                            }
                        }
                    }
                    // Caller-supplied points win; otherwise default points are chosen by path
                    // count, not by the resolved list.
                    PointF[][] pfs = points != null ? points
                            : LayoutUtils.getDefaultGridPoints(photoPaths.size());

                    // Mirror mode uses only the first path.
                    if (AppState.isMirrorMode()) {
                        LogUtils.debug(TAG, "setMirrorInfo, Photo path size= " + filePaths.size() + ", path =" + filePaths.get(0));
                        gridContainerItem.setMirrorInfo(filePaths.get(0));
                    } else {
                        LogUtils.debug(TAG, "setGridInfo, Photo paths size= " +
                                filePaths.size() + ", Pfs.length=" + pfs.length);
                        gridContainerItem.setGridInfo(filePaths, pfs);
                    }
                }
            }

            if (loadListener != null) {
                // Single-image mode is reported for zero or one path, and not for a null list or
                // several paths.
                loadListener.onSingleImageMode(photoPaths == null || photoPaths.size() > 1 ? false : true);
                // Loading progress starts at 15, and the container continues from 15 in
                // doInBackground.
                loadListener.onLoadProgress(15);
            }
        }

        /**
         * Returns false when there is no container or the task is cancelled before loading;
         * otherwise the result of init or reload.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            LogUtils.info(TAG, "doInBackground--Start execute LoadGridImageItemTask");
            // get main item from holder and cast it to the appropriate type
            ItemHolder holder = ItemHolder.getInstance();
            boolean initResult = false;
            GridContainerItem gridContainerItem =
                    (GridContainerItem) holder.mainItem;

            if (gridContainerItem != null) {
                // if we be canceled, then stop
                if (isCancelled()) {
                    LogUtils.info(TAG, "LoadGridImageItemTask cancelled and return "
                            + false);
                    return false;
                }

                // A pending crop filter applies only to a single-item grid. The item's rotation,
                // flips and matrix are reset, reload is forced off so items are initialised
                // afresh, and the filter is cleared so it is used once.
                if (gridContainerItem.isSingleItem() && cropFilter != null) {
                    LogUtils.info(TAG, "doInBackground--setCropFilter");
                    final GridImageItem itemView = gridContainerItem.getItem(0);
                    if (itemView instanceof GridImageItem) {
                        reload = false;
                        gridContainerItem.addDegree(0.f);
                        gridContainerItem.setCropFilter(cropFilter);
                        itemView.cropFilter = cropFilter;
                        itemView.addDegree(0.f);
                        itemView.hFlip = false;
                        itemView.vFlip = false;
                        itemView.matrix.reset();
                        itemView.resetMatrix();
                        if (ItemUtils.isTemplateFlagged()) {
                            itemView.positionMode = 2;
                            itemView.updatePositionMode();
                        }
                    }
                    cropFilter = null;
                }

                try {
                    if (!reload) {
                        initResult = gridContainerItem.initItemsWithProgress(loadListener, 15);
                        LogUtils.info(TAG, "GridContainerItem.init result: " + initResult);
                    } else {
                        initResult = gridContainerItem.reloadItemsWithProgress(loadListener, 15);
                        LogUtils.info(TAG, "GridContainerItem.reloadImage result: "
                                + initResult);
                    }
                } catch (OutOfMemoryError oom) {
                    // try to call GC and reload image again
                    gridContainerItem.refresh();
                    System.gc();
                    LogUtils.info(TAG, DimensionUtils.getStackTraceString(oom));
                    if (!initResult) {
                        initResult = reload ? gridContainerItem.reloadOriginalImage() :
                                gridContainerItem.initItemsWithProgress(null, 0);
                    }
                    LogUtils.info(TAG, "occur OOM but again load, initResult:" + initResult);
                }

                // The background is refreshed only when images loaded.
                if (initResult) {
                    gridContainerItem.refreshBackground();
                }
            }
            LogUtils.info(TAG, "Finished execute LoadGridImageItemTask");
            // called loadListener
            if (isCancelled()) {
                LogUtils.info(TAG, "Finished execute LoadGridImageItemTask : Cancelled");
                if (loadListener != null) {
                    handler.post(new ItemRefreshTask(this, initResult));
                }
            }

            return initResult;
        }

        /**
         * Clears the loading flag. The listener gets 100 and the result only when an image is
         * selected, and a null result counts as false.
         */
        @Override
        protected void onPostExecute(Boolean initResult) {
            // thread finished
            LogUtils.info(TAG, "execute result, initResult: " + initResult);
            loading = false;

            if (loadListener != null && ItemUtils.isImageSelected()) {
                loadListener.onLoadProgress(100);
                loadListener.onLoadFinished(initResult != null ? initResult : false);
            }
        }
    }

    // saves the grid to an image file in the background
    private class SaveTask extends BackgroundTask<Void, Void, Integer> {

        /**
         * Saves to savedImagePath, logs Cancelled, Failed or Success, and resets the editor unless
         * cancelled, so a cancelled save leaves the reset to cancelTasks.
         */
        @Override
        protected Integer doInBackground(Void... voids) {
            int result = saveImageToPath(savedImagePath);
            if (isCancelled()) {
                CollageUtils.logSelectContent(context, "Save_Result", "Cancelled");
            } else if (result != 0) {
                CollageUtils.logSelectContent(context, "Save_Result", "Failed");
            } else {
                CollageUtils.logSelectContent(context, "Save_Result", "Success");
            }

            if (!isCancelled()) {
                resetEditor();
            }
            return result;
        }

        /**
         * Delivers the final progress and result once, then clears saveCallback; a cancelled task
         * reports nothing here.
         */
        @Override
        protected void onPostExecute(Integer result) {
            if (!isCancelled() && saveCallback != null) {
                saveCallback.onSaveProgress(100);
                saveCallback.onSaveFinished(result, savedImagePath);
                saveCallback = null;
            }
        }
    }

    /**
     * Calls arrive as onLoadStart with the path count or -1, then onSingleImageMode and progress
     * from 15, and finally progress 100 with onLoadFinished.
     */
    public interface LoadCallback {
        void onLoadStart(int num);

        void onLoadProgress(int progress);

        void onSingleImageMode(boolean singleMode);

        void onLoadFinished(boolean result);
    }

    /**
     * onSaveFinished receives the result codes of saveImageToPath, or 263 when an unchanged grid
     * has no saved file.
     */
    public interface SaveCallback {

        void onSaveEnabled(boolean modified);

        void onSaveProgress(int progress);

        void onSaveFinished(int result, String imagePath);
    }

    /**
     * Width and height are strings, passed to GridSizeUtils.buildSavePath only when no save path
     * is set yet.
     */
    public interface SaveSource {

        String getWidth();

        String getHeight();

        boolean isCollageMode();
    }

}
