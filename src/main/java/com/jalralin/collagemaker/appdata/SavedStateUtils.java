/*
 * Static helpers, each tied to one fixed key, that write or read screen state in an Android
 * Bundle. Readers fall back on a default when the key is absent. The write methods call the bundle
 * directly, so they need a non-null one.
 */
package com.jalralin.collagemaker.appdata;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Reads and writes the values screens keep in their saved instance state. Every reader accepts a
 * null bundle and then returns the default.
 */
public class SavedStateUtils {

    public static boolean isPopupRateShown(Bundle bundle) {
        return bundle != null && bundle.getBoolean("KEY_HAS_POPUP_RATE", false);
    }

    public static boolean isHomeButtonEnabled(Bundle bundle) {
        return bundle != null && bundle.getBoolean("KEY_ENABLED_SHOW_BTN_HOME", false);
    }

    public static void saveFilePaths(Bundle bundle, ArrayList<String> paths) {
        bundle.putStringArrayList("KEY_FILE_PATHS", paths);
    }

    public static ArrayList<String> restoreFilePaths(Bundle bundle) {
        // Null both for a null bundle and when KEY_FILE_PATHS was never put.
        return bundle != null ? bundle.getStringArrayList("KEY_FILE_PATHS") : null;
    }

    public static boolean restoreCollageLayoutEnabled(Bundle bundle) {
        // Unlike the other boolean readers this one defaults to true, both for a null bundle and
        // for a missing key.
        return bundle == null || bundle.getBoolean("KEY_ENABLED_SHOW_COLLAGE_LAYOUT", true);
    }

    public static boolean restoreEnableRemove(Bundle bundle) {
        return bundle != null && bundle.getBoolean("KEY_ENABLE_REMOVE", false);
    }

    /**
     * The photo the camera was asked to write; null when none was pending.
     */
    public static Uri getCameraImageUri(Bundle bundle) {
        String uri = bundle != null ? bundle.getString("IMAGE_PATH_FROM_CAMERA") : null;
        // A missing key and an empty string both give null; any other text goes to Uri.parse.
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }

    public static void putRatio(Bundle bundle, float ratio) {
        bundle.putFloat("KEY_RATIO", ratio);
    }

    public static float getRatio(Bundle bundle, float def) {
        return bundle != null ? bundle.getFloat("KEY_RATIO", def) : def;
    }

    public static void saveItemCount(Bundle bundle, int count) {
        bundle.putInt("KEY_ITEM_COUNT", count);
    }

    public static void saveSelectedTemplate(Bundle bundle, int template) {
        bundle.putInt("KEY_SELECTED_TEMPLATE", template);
    }
}
