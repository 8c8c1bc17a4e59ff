package com.jalralin.collagemaker.photoproc.freeitem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

/**
 * The bitmap of one free item: decoded from the state's file within maxWidth by maxHeight, turned
 * by its EXIF angle, then cropped and filtered by the state's filters. The entry keeps the item's
 * position among the free items.
 */
public class FreeBitmapEntry {
    private final int maxWidth;
    private final int maxHeight;
    Bitmap bitmap;
    FreeItemState state;
    int index;
    int sourceIndex;
    int layerIndex;

    public FreeBitmapEntry(int maxWidth, int maxHeight, FreeItem item) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.state = item.getState();
        // indexOf gives -1 when the item is not among the free items. All three indices start
        // equal.
        this.index = ItemUtils.getFreeItems().indexOf(item);
        this.sourceIndex = this.index;
        this.layerIndex = this.index;
    }

    /**
     * Decodes on every call and keeps the result in bitmap; null when the file cannot be read.
     */
    public Bitmap getBitmap() {
        String path = state.getName();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating pixels. A non-positive size is
        // taken to mean the file is unreadable.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Sampling keeps the decoded bitmap near maxWidth by maxHeight before any rotation.
        options.inSampleSize = CollageUtils.computeInSampleSize(maxWidth, maxHeight, options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap result = BitmapFactory.decodeFile(path, options);
        if (result == null) {
            return null;
        }
        int degree = CollageUtils.getExifRotation(path);
        // The image is turned before cropping, so the crop filter works on the upright image.
        if (degree != 0) {
            result = CollageUtils.rotateBitmap(result, degree);
        }
        if (state.getCropFilter() != null) {
            result = state.getCropFilter().crop(result);
        }
        if (state.getGpuFilter() != null) {
            result = state.getGpuFilter().apply(result);
        }
        // Only a successful decode replaces the kept bitmap; a null return leaves the previous one
        // in place.
        bitmap = result;
        return bitmap;
    }
}
