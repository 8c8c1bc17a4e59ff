package com.jalralin.collagemaker.activity.gallery.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jalralin.collagemaker.appdata.ResourceItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Reads the device images from MediaStore, newest first, grouped by folder path plus a "/Recent"
 * group of all of them. Every group starts with a camera entry (type 3), so the first photo is at
 * index 1.
 */
public class LocalMediaLoader implements MediaLibraryUtils {

    /**
     * Columns are looked up by name below, so the order of this array does not matter.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};

    /**
     * Every call queries the media store again, so forceRefresh has no cache to bypass. A null
     * cursor is reported to the browser as error -1 and gives an empty result.
     */
    public TreeMap<String, List<ResourceItem>> browse(Context context, MediaBrowseThread browser,
                                                      String selection, boolean forceRefresh) {
        // A TreeMap orders the groups by path string, not by recency, so "/Recent" is not
        // guaranteed to come first.
        TreeMap<String, List<ResourceItem>> result = new TreeMap<>();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            if (browser != null) {
                browser.notifyError(-1);
            }
            return result;
        }
        try {
            int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int dateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
            while (cursor.moveToNext()) {
                // Checked on every row so an interrupted browse stops early; the partial result is
                // still returned, with "/Recent" added below if missing.
                if (browser != null && browser.isInterrupted()) {
                    break;
                }
                String path = cursor.getString(pathIndex);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                ResourceItem item = new ResourceItem(path, 0);
                // A missing date column gives index -1; the item then keeps the timestamp the
                // constructor gave it.
                if (dateIndex >= 0) {
                    item.setTimestamp(cursor.getLong(dateIndex));
                }
                File parent = new File(path).getParentFile();
                // A path with no parent folder becomes its own group key.
                addToGroup(result, parent != null ? parent.getAbsolutePath() : path, item);
                // "/Recent" gets a separate ResourceItem built from the item rather than the same
                // object the folder group holds.
                addToGroup(result, "/Recent", new ResourceItem(item));
            }
        } finally {
            cursor.close();
        }
        // "/Recent" always holds the camera cell, so a device without photos can still take one.
        if (!result.containsKey("/Recent")) {
            List<ResourceItem> items = new ArrayList<>();
            items.add(new ResourceItem(null, 3));
            result.put("/Recent", items);
        }
        return result;
    }

    /**
     * Rows arrive newest first, so after its camera entry each group stays newest first in the
     * order of these calls.
     */
    private static void addToGroup(TreeMap<String, List<ResourceItem>> result, String key,
                                   ResourceItem item) {
        List<ResourceItem> items = result.get(key);
        if (items == null) {
            items = new ArrayList<>();
            items.add(new ResourceItem(null, 3));
            result.put(key, items);
        }
        items.add(item);
    }
}
