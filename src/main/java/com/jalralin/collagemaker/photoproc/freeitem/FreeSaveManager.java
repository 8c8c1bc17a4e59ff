package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.design.a.b_2;
import android.util.DisplayMetrics;
import android.util.Log;

import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.config.GridSizeUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import torsavia.photoeditor.turbojpeg.TurboJpegEngine;

import java.io.File;

/**
 * Saves the free-layout canvas as a JPEG: the background and every visible item, drawn at
 * targetSize wide with the canvas aspect. The result code is "0" on success, "2" when the storage
 * is not mounted, "3" when it has less than 10 MB free and "1" when writing fails; an
 * OutOfMemoryError reaches FreeSaveTask, which retries at a smaller size.
 */
public class FreeSaveManager {
    final Context context;
    final SaveCallback callback;
    final Handler handler;
    private final int layoutHeight;
    private final int layoutWidth;
    int targetSize;
    String resultCode;
    String savedPath;
    private boolean cancelled;

    public interface SaveCallback {
        void onSaveComplete();

        void onSaveProgress(int progress);
    }

    public FreeSaveManager(Context context, int layoutHeight, int layoutWidth, SaveCallback callback) {
        this.context = context;
        this.layoutHeight = layoutHeight;
        this.layoutWidth = layoutWidth;
        this.callback = callback;
        // Retry messages go through this handler; cancelSave removes those still queued.
        this.handler = new FreeSaveHandler(this);
    }

    public void setSaveWidth(int width) {
        this.targetSize = width;
    }

    public void startSave() {
        new Thread(new FreeSaveTask(this)).start();
    }

    void retrySave() {
        // cancelled is checked only here, so the run in progress is not stopped.
        if (!cancelled) {
            startSave();
        }
    }

    /**
     * Stops retries at smaller sizes; a save already running still finishes.
     */
    public void cancelSave() {
        cancelled = true;
        handler.removeMessages(1);
    }

    void sendStatus(int progress) {
        if (callback != null) {
            callback.onSaveProgress(progress);
        }
    }

    /**
     * Clears the selection so no item is saved in its selected look.
     */
    void prepare() {
        ItemUtils.clearItemsAndHolder();
    }

    /**
     * Returns {code, path}. mode is the app mode the picture was made in; free style is 2.
     */
    String[] saveImage(int size, int mode) {
        if (!b_2.isExternalStorageMounted()) {
            return new String[]{"2", null};
        }
        String dir = Preferences.getSavePath(context);
        new File(dir).mkdirs();
        if (!b_2.hasFreeSpaceMb(dir, 10L)) {
            return new String[]{"3", null};
        }
        int width = size;
        // For example, size 2000 on a 1000 x 1500 layout gives 2000 x 3000.
        int height = Math.round((float) size * layoutHeight / layoutWidth);
        Log.d("FreeSaveManager", "saveImage mode=" + mode + ", size=" + width + "x" + height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            float scale = (float) width / layoutWidth;
            // Items keep drawing in layout coordinates; the canvas scale, 2 in that example,
            // enlarges them to the output size.
            canvas.scale(scale, scale);
            // The background is drawn first so that every item lands above it.
            FreeItemManager.getInstance().getBackgroundController().draw(canvas);
            sendStatus(40);
            for (GraphicItem item : ItemHolder.getInstance().items) {
                if (item.isVisible() && item.isEnabled() && !ItemUtils.isAuxItem(item)) {
                    GraphicItem drawn = item instanceof FreeItem ? copyForSave((FreeItem) item, scale) : item;
                    // A copy that could not be decoded is skipped, and the rest of the picture is
                    // still saved.
                    if (drawn != null) {
                        drawn.draw(canvas);
                    }
                }
            }
            sendStatus(70);
            String path = GridSizeUtils.buildSavePath(dir, "PhotoCollage_", false);
            if (!TurboJpegEngine.saveAsJpeg(bitmap, path, true)) {
                return new String[]{"1", null};
            }
            sendStatus(100);
            return new String[]{"0", path};
        } finally {
            // The full-size bitmap is recycled on every exit, whether the result is success, a
            // write failure or an exception.
            CollageUtils.recycleBitmap(bitmap);
        }
    }

    /**
     * The editor recycles its bitmaps when it hands over to the result page, so each photo is drawn
     * from a copy of its item with the photo decoded again at the output scale; the copy's scale
     * shrinks by as much as its bitmap grew, which keeps its place and size on the canvas.
     */
    private FreeItem copyForSave(FreeItem item, float scale) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a 1080-pixel short side at scale 2 lets the photo decode up to 2160 pixels
        // square.
        int side = Math.round(Math.min(metrics.widthPixels, metrics.heightPixels) * scale);
        FreeItem copy = (FreeItem) item.copy(context);
        Bitmap bitmap = new FreeBitmapEntry(side, side, item).getBitmap();
        // A missing photo file or a zero frame width leaves the item out of the saved picture.
        if (bitmap == null || item.getFrameWidth() <= 0) {
            return null;
        }
        copy.viewWidth = item.viewWidth;
        copy.viewHeight = item.viewHeight;
        copy.setNinePatch(item.getNinePatch());
        copy.setBitmapWithSource(bitmap, item.getSourceIndex(), false);
        // Assigned after setBitmapWithSource, so this value overrides any scale that call sets.
        // For example, scale 1 with a 540 frame and a 1080 bitmap gives 0.5.
        copy.scale = item.scale * item.getFrameWidth() / bitmap.getWidth();
        return copy;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getSavedPath() {
        return savedPath;
    }
}
