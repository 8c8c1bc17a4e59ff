/*
 * Renders the current collage into a JPEG on a background task and points the editor at the saved
 * file. savePhotoGrid decides whether a save is needed and starts a SaveTask on the executor. The
 * task calls saveToFile, which tries output sizes through saveWithSize; that method draws the
 * items into a new bitmap and encodes it. finishSave then rewires the main grid image and
 * background to the saved path, and onPostExecute reports the result code: 0 for success, 256,
 * 257, 260 or 261 from saveToFile, and 263 when a skipped save finds no file. One instance is
 * shared through a static field, and savePath and saveTask are shared between the caller and the
 * task.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.config.GridSizeUtils;

import torsavia.photoeditor.turbojpeg.TurboJpegEngine;

import java.security.InvalidParameterException;
import java.util.concurrent.ExecutorService;

public class ImageSaver
{
    /**
     * Set through setSavePath or built in savePhotoGrid when empty. The same path is written to,
     * turned into URIs by finishSave and handed to the callback.
     */
    private String savePath;
    private Paint multiplyPaint;
    /**
     * The most recent task. isCancelled reads it so that the draw loops and saveWithSize can stop
     * early.
     */
    private SaveTask saveTask;
    private Context context;
    private ExecutorService executor;
    private Paint dstAtopPaint;
    private static ImageSaver instance;
    
    private ImageSaver(final Context context) {
        this.multiplyPaint = new Paint(3);
        this.dstAtopPaint = new Paint(3);
        this.context = context.getApplicationContext();
        this.executor = BackgroundTask.createExecutor(1);
        this.dstAtopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        this.multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }
    
    /**
     * Refreshes the main grid only when ItemHolder has one. The cast requires mainItem to be a
     * GridContainerItem.
     */
    private void notifyEditor() {
        final GridContainerItem mainGridContainerItem = (GridContainerItem) ItemHolder.getInstance().mainItem;
        if (mainGridContainerItem != null) {
            mainGridContainerItem.refresh();
        }
    }
    
    /**
     * Created on first use with the application context. The static field is cleared after a task
     * reports back, and after a skipped save that has a callback, so the next call builds a fresh
     * instance.
     */
    public static ImageSaver getInstance(final Context context) {
        if (ImageSaver.instance == null) {
            ImageSaver.instance = new ImageSaver(context);
        }
        return ImageSaver.instance;
    }
    
    /**
     * Tries GridSizeUtils.sizeLevels in order until one succeeds. An OutOfMemoryError or any other
     * throwable moves on to the next size. The storage check passes the save path and 10 to b_2.hasFreeSpaceMb;
     * when that returns false, 257 is returned.
     */
    private int saveToFile(final String path) {
        try {
            // Code 256 is returned before any space check or drawing.
            if (!android.support.design.a.b_2.isExternalStorageMounted()) {
                LogUtils.log("BodySaveManager", "\u4fdd\u5b58\u56fe\u7247\u65f6\u53d1\u73b0SD\u5361\u672a\u6302\u8f7d");
                return 256;
            }
            if (android.support.design.a.b_2.hasFreeSpaceMb(Preferences.getSavePath(this.context), 10L)) {
                // Try each size in turn, moving to the next one on failure
                int i = 0;
                // A nonzero result from saveWithSize, such as 260 from a failed encode, also
                // advances to the next entry. An OutOfMemoryError is logged and any other
                // throwable is reported before advancing.
                while (i < GridSizeUtils.sizeLevels.length) {
                    try {
                        if (this.saveWithSize(GridSizeUtils.sizeLevels[i], path) == 0) {
                            LogUtils.log("BodySaveManager", "\u6210\u529f\uff1a\u4fdd\u5b58\u56fe\u7247");
                            return 0;
                        }
                        ++i;
                        continue;
                    }
                    catch (OutOfMemoryError outOfMemoryError) {
                        android.support.design.a.b_2.logOutOfMemory("BodySaveManager");
                    }
                    catch (Exception ex) {
                        AppUtils.reportException(ex);
                    }
                    catch (Throwable t) {
                        AppUtils.reportException(t);
                    }
                    ++i;
                }
                // The loop exits only when i reaches the length, so falling out of it always
                // yields 261.
                if (i == GridSizeUtils.sizeLevels.length) {
                    LogUtils.log("BodySaveManager", "\u5931\u8d25\uff1a\u4fdd\u5b58\u56fe\u7247\u65f6\u964d\u7ea7\u5230\u6700\u5c0f\u4e5f\u53d1\u751fOOM");
                    return 261;
                }
            }
            else {
                LogUtils.log("BodySaveManager", "\u4fdd\u5b58\u56fe\u7247\u65f6\u53d1\u73b0\u6ca1\u6709\u5145\u5206\u7684\u78c1\u76d8\u7a7a\u95f4");
                return 257;
            }
        }
        catch (Exception e) {
            // An exception outside the size loop, such as one from the storage checks, ends up as
            // code 260.
            e.printStackTrace();
            AppUtils.reportException(e);
        }
        LogUtils.log("BodySaveManager", "\u5931\u8d25\uff1a\u4fdd\u5b58\u56fe\u7247\u65f6\u53d1\u751f\u5176\u4ed6\u5f02\u5e38");
        return 260;
    }
    
    public void setSavePath(final String savePath) {
        this.savePath = savePath;
    }
    
    /**
     * Runs from doInBackground after every attempt, including failures and cancelled saves.
     * Sticker items are cleared before the result is checked.
     */
    private void finishSave(final int result) {
        final ItemHolder instance = ItemHolder.getInstance();
        instance.clearStickerItems();
        final GridContainerItem mainGridContainerItem = (GridContainerItem) instance.mainItem;
        if (mainGridContainerItem != null) {
            final GridImageItem item = mainGridContainerItem.getItem(0);
            // On success, the first image's transform is reset: both matrices are cleared and
            // addDegree(0) zeroes its degree. Its filters are reinitialised and pendingReset is
            // raised, and the grid container's own degree is zeroed too. The background item is
            // given a source item only when it has none.
            if (result == 0) {
                item.originalUri = PathUtils.toUri(this.savePath);
                item.matrix.reset();
                item.addDegree(0.0f);
                item.backgroundMatrix.reset();
                item.initFilters();
                item.pendingReset = true;
                mainGridContainerItem.addDegree(0.0f);
                final BackgroundItem backgroundItem = mainGridContainerItem.getBackgroundItem();
                backgroundItem.originalUri = PathUtils.toUri(this.savePath);
                if (backgroundItem.getSourceItem() == null) {
                    backgroundItem.setSourceItem(item);
                }
                mainGridContainerItem.setSingleFilePath(this.savePath);
                mainGridContainerItem.reloadOriginalImage();
                mainGridContainerItem.saveState();
            }
            else {
                // On failure, the original image is reloaded and state saved without touching the
                // item's transform.
                mainGridContainerItem.reloadOriginalImage();
                mainGridContainerItem.saveState();
            }
        }
    }
    
    /**
     * Layered compositing over the collage's background, in a layer of its own so that the
     * DST_ATOP step leaves the background around the photo. Item 1: the main image is drawn
     * plainly. Item 2: emojis marked as drawing are multiplied onto it, and that layer is restored.
     * Item 3: the main image is drawn again with DST_ATOP inside a new layer. Item 4: the remaining
     * enabled emojis are drawn on top. The layers are popped in reverse order. The save flag 31 is
     * the full save mask. A cancelled save returns 0 with the bitmap partly drawn.
     */
    private int drawLayers(final Bitmap bitmap) {
        final Canvas canvas = new Canvas(bitmap);
        final BackgroundItem backgroundItem = ItemUtils.getMainItem().getBackgroundItem();
        // Background and main image rebuild their filtered bitmaps for the output canvas size
        // before they are drawn.
        backgroundItem.reloadFilteredBitmap(canvas.getWidth(), canvas.getHeight());
        backgroundItem.drawOn(bitmap);
        final int photoLayer = canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), null, 31);
        final GridImageItem mainImageItem = ItemUtils.getMainImageItem();
        if (mainImageItem != null) {
            mainImageItem.reloadFilteredBitmap(canvas.getWidth(), canvas.getHeight());
            // savePaint is later switched to dstAtopPaint for the second pass and stays set to it
            // when this method returns.
            mainImageItem.savePaint = mainImageItem.bitmapPaint;
            mainImageItem.saveToCanvas(canvas, false);
        }
        final int saveLayer = canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), this.multiplyPaint, 31);
        // The first pass walks ItemHolder's items and draws only enabled emojis whose isDrawing is
        // true. The second pass walks ItemUtils.getAllItems and draws the other enabled emojis.
        for (final GraphicItem graphicItem : ItemHolder.getInstance().items) {
            if (this.isCancelled()) {
                return 0;
            }
            synchronized (ImageSaver.class) {
                if (graphicItem instanceof EmojiItem) {
                    if (!graphicItem.isEnabled() || !((EmojiItem)graphicItem).isDrawing()) {
                        continue;
                    }
                    ((EmojiItem)graphicItem).drawForSave(canvas);
                }
            }
        }
        // Restoring this layer composites the drawing emojis onto the photo with the
        // multiplyPaint's MULTIPLY mode.
        canvas.restoreToCount(saveLayer);
        final int saveLayer2 = canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), this.dstAtopPaint, 31);
        if (mainImageItem != null) {
            mainImageItem.savePaint = this.dstAtopPaint;
            mainImageItem.saveToCanvas(canvas, true);
        }
        final int saveLayer3 = canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), null, 31);
        for (final GraphicItem graphicItem2 : ItemUtils.getAllItems()) {
            if (graphicItem2 instanceof EmojiItem && graphicItem2.isEnabled()) {
                final EmojiItem emojiItem = (EmojiItem)graphicItem2;
                if (emojiItem.isDrawing()) {
                    continue;
                }
                emojiItem.drawForSave(canvas);
            }
        }
        canvas.restoreToCount(saveLayer3);
        canvas.restoreToCount(saveLayer2);
        canvas.restoreToCount(photoLayer);
        return 0;
    }
    
    /**
     * size is handed to GridSizeUtils.computeOutputSize. A null result throws, which saveToFile
     * catches and treats as a failure for this size.
     */
    private int saveWithSize(final int size, final String path) {
        LogUtils.log("BodySaveManager", "SaveImageWithSize=" + size);
        LogUtils.log("BodySaveManager", "\u4fdd\u5b58\u56fe\u7247-\u671f\u671b\u5927\u5c0f\uff1a" + size);
        final Point calcImageSize = GridSizeUtils.computeOutputSize(ItemUtils.getMainItem(), size);
        if (calcImageSize == null) {
            throw new InvalidParameterException("ImageSize is null");
        }
        LogUtils.log("BodySaveManager", "\u4fdd\u5b58\u56fe\u7247-\u7ed3\u679c\u5927\u5c0f\uff1a[\u5bbd\uff0c\u9ad8]=[" + calcImageSize.x + ", " + calcImageSize.y + "]");
        // A cancelled save returns 0 before allocating, so saveToFile counts it as a success.
        if (this.isCancelled()) {
            return 0;
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 2000 × 1500 output needs 12,000,000 bytes.
        final Bitmap bitmap = Bitmap.createBitmap(calcImageSize.x, calcImageSize.y, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            throw new OutOfMemoryError("createbitmap == null");
        }
        try {
            // Emojis are composited with blend layers only when a sticker is active; otherwise
            // each item draws itself straight onto the bitmap.
            if (ItemUtils.hasActiveSticker()) {
                this.drawLayers(bitmap);
            }
            else {
                this.drawItems(bitmap);
            }
        }
        catch (OutOfMemoryError outOfMemoryError) {
            // The bitmap is recycled before rethrowing, so saveToFile can catch the error and try
            // the next size.
            CollageUtils.recycleBitmap(bitmap);
            throw outOfMemoryError;
        }
        boolean saveAsJpeg;
        // An encode exception or a false result gives 260, which makes saveToFile try the next
        // size.
        try {
            saveAsJpeg = TurboJpegEngine.saveAsJpeg(bitmap, path, true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.reportException(ex);
            return 260;
        }
        if (!saveAsJpeg) {
            return 260;
        }
        bitmap.recycle();
        return 0;
    }
    
    /**
     * Only enabled EmojiItem and GridContainerItem instances are drawn, in ItemHolder order, each
     * through its own drawOn. Cancellation returns 0 with the bitmap partly drawn.
     */
    private int drawItems(final Bitmap bitmap) {
        for (final GraphicItem graphicItem : ItemHolder.getInstance().items) {
            if (this.isCancelled()) {
                return 0;
            }
            synchronized (ImageSaver.class) {
                if (!graphicItem.isEnabled()) {
                    continue;
                }
                if (!(graphicItem instanceof EmojiItem) && !(graphicItem instanceof GridContainerItem)) {
                    continue;
                }
                graphicItem.drawOn(bitmap);
            }
        }
        return 0;
    }
    
    private boolean isCancelled() {
        final BackgroundTask task = this.saveTask;
        return task != null && task.isCancelled();
    }
    
    /**
     * For example, if a file already exists at savePath and the main item's changed flag is false,
     * needSave is false. The callback then gets onStart(false) and onSaved(0, path) without any
     * drawing. A missing main item counts as unchanged.
     */
    public void savePhotoGrid(final SaveParams saveParams, final SaveCallback saveCallback) {
        final GraphicItem mainItem = ItemUtils.getMainItem();
        boolean changed = true;
        if (mainItem == null || !mainItem.changed) {
            changed = false;
        }
        final boolean needSave = !(PathUtils.fileExists(this.savePath) && !changed);
        // A null saveParams aborts before onStart, so the callback hears nothing.
        if (saveParams == null) {
            LogUtils.log("BodySaveManager", "savePhotoGridTask failed: callback == null");
            return;
        }
        // needSave was computed from the path as it was before this line, so an empty path always
        // forces a save.
        if (TextUtils.isEmpty(this.savePath)) {
            this.savePath = GridSizeUtils.buildSavePath(saveParams.getSourcePath(), saveParams.getOutputPath(), false);
        }
        LogUtils.log("BodySaveManager", "mSavedImagePath:" + this.savePath);
        if (saveCallback != null) {
            saveCallback.onStart(needSave);
        }
        if (needSave) {
            // The main bitmap is released before the task starts drawing.
            ItemUtils.releaseMainBitmap();
            this.saveTask = new SaveTask(saveCallback);
            this.saveTask.executeOnExecutor(this.executor, new Void[0]);
        }
        else if (saveCallback != null) {
            // With no save, the result is 0 if the file is present or 263 if it has gone. The
            // singleton is cleared only when there is a callback.
            if (PathUtils.fileExists(this.savePath)) {
                saveCallback.onSaved(0, this.savePath);
            }
            else {
                saveCallback.onSaved(263, this.savePath);
            }
            ImageSaver.instance = null;
        }
    }
    
    /**
     * Holds the callback until the result is delivered, then drops it.
     */
    private class SaveTask extends BackgroundTask
    {
        private SaveCallback callback;
        
        SaveTask(final SaveCallback callback) {
            this.callback = callback;
        }
        
        /**
         * The parameters are unused. finishSave runs even after cancellation, while notifyEditor
         * is skipped when cancelled.
         */
        @Override
        protected Object doInBackground(final Object[] array) {
            final Void[] params = (Void[])array;
            final int saveToFile = ImageSaver.this.saveToFile(ImageSaver.this.savePath);
            if (!this.isCancelled()) {
                ImageSaver.this.notifyEditor();
            }
            ImageSaver.this.finishSave(saveToFile);
            return saveToFile;
        }
        
        /**
         * A cancelled task reports nothing. In every case the callback and the shared instance are
         * released.
         */
        @Override
        protected void onPostExecute(final Object resultObject) {
            final Integer result = (Integer)resultObject;
            if (!this.isCancelled() && this.callback != null) {
                this.callback.onSaved(result.intValue(), ImageSaver.this.savePath);
            }
            this.callback = null;
            ImageSaver.instance = null;
        }
    }
    
    /**
     * onStart receives needSave from savePhotoGrid, and onSaved receives one of the numeric result
     * codes with the output path.
     */
    public interface SaveCallback
    {
        void onStart(final boolean willSave);
        
        void onSaved(final int result, final String path);
    }
    
    /**
     * Read only when savePath is empty, to build the output path with GridSizeUtils.buildSavePath.
     */
    public interface SaveParams
    {
        String getSourcePath();
        
        String getOutputPath();
    }
}
