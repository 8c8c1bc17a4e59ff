package com.jalralin.collagemaker.config;

import android.graphics.Point;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Output sizes and file names for saved collages.
 */
public class GridSizeUtils {
    /**
     * Long side of the saved picture, largest first; saving starts at index 5, or at 0 for high
     * resolution, and falls back to the next smaller size when memory runs out.
     */
    public static int[] sizeLevels = {4096, 3264, 3072, 2560, 2048, 1920, 1600, 1280, 1080, 960, 720, 480};

    /**
     * dir/prefix + date and time + .jpg (or .png); the folder is created when missing.
     */
    public static String buildSavePath(String dir, String prefix, boolean png) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Locale.US keeps the digits ASCII whatever the device language is.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(folder, prefix + time + (png ? ".png" : ".jpg")).getAbsolutePath();
    }

    /**
     * The collage's aspect with its long side at size; null without a laid-out collage.
     */
    public static Point computeOutputSize(GridContainerItem mainItem, int size) {
        // A zero or negative layout size would give a zero or infinite dimension.
        if (mainItem == null || mainItem.getLayoutWidth() <= 0 || mainItem.getLayoutHeight() <= 0) {
            return null;
        }
        // Example: layout 600 x 400 at size 1920 gives 1920 x 1280, and 400 x 600 gives 1280 x
        // 1920. A square layout takes the first branch.
        float width = mainItem.getLayoutWidth();
        float height = mainItem.getLayoutHeight();
        if (width >= height) {
            return new Point(size, Math.round(size * height / width));
        }
        return new Point(Math.round(size * width / height), size);
    }
}
