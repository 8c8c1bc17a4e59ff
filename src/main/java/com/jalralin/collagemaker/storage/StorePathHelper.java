package com.jalralin.collagemaker.storage;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.appdata.Preferences;

/**
 * Where store data comes from and where it is kept. The catalog URLs are built from
 * AppConstants.storeBaseUrl each time they are asked for, since the base is a setting. Each kind
 * of pack has one hidden folder under the save folder (.sticker, .bg, .font, .filter), one
 * sub-folder per pack; the callers name these folders in several ways, noted on each method.
 */
public class StorePathHelper {

    /**
     * The path is appended directly, so storeBaseUrl has to end in "/" for a well-formed URL.
     */
    public static String getStickerUrl() {
        return AppConstants.storeBaseUrl + "collagemaker/sticker.json";
    }

    public static String getBgUrl() {
        return AppConstants.storeBaseUrl + "collagemaker/bg.json";
    }

    public static String getFontUrl() {
        return AppConstants.storeBaseUrl + "collagemaker/font.json";
    }

    public static String getFilterUrl() {
        return AppConstants.storeBaseUrl + "collagemaker/filter.json";
    }

    public static String getUpdateConfigUrl() {
        return AppConstants.storeBaseUrl + "collagemaker/update_config.json";
    }

    /**
     * The save folder is read on every call, so a changed setting takes effect at once. The name
     * is appended as is, so "" gives "<save>/<kind>/" with a trailing slash.
     */
    private static String folder(String kind, String name) {
        return Preferences.getSavePath(CollageMakerApplication.getAppContext()) + "/" + kind + "/" + name;
    }

    /**
     * Sticker pack folder.
     */
    public static String getStickerDir(String packageId) {
        return folder(".sticker", packageId);
    }

    /**
     * Sticker pack folder, by short name (icons).
     */
    public static String getPathForKey(String key) {
        // The same folder as getStickerDir; a key and a package id name the same folder.
        return getStickerDir(key);
    }

    /**
     * Background pack folder: the store keeps background packs (FontItem) here.
     */
    public static String getFontDir(String packageId) {
        // This resolves under .bg whatever the method name says; the folder, not the name, decides
        // what is stored here.
        return folder(".bg", packageId);
    }

    /**
     * Background pack folder, by short name (patterns).
     */
    public static String getStorePath(String key) {
        return getFontDir(key);
    }

    /**
     * Font pack folder: the store keeps font packs (ResourceItem) here.
     */
    public static String getFilterDir(String packageId) {
        // This resolves under .font; getFontPath builds the same folder.
        return folder(".font", packageId);
    }

    /**
     * Font pack folder, by short name.
     */
    public static String getDirectory(String key) {
        return getFilterDir(key);
    }

    /**
     * Filter pack folder: the store keeps filter packs (BackgroundItem) here.
     */
    public static String getBgDir(String packageId) {
        // This resolves under .filter.
        return folder(".filter", packageId);
    }

    /**
     * Filter pack folder, by short name (thumbnails).
     */
    public static String getSavePath(String key) {
        return getBgDir(key);
    }

    /**
     * Filter pack folder, by prefix.
     */
    public static String getDirPath(String prefix) {
        return getBgDir(prefix);
    }

    /**
     * The fonts folder followed by name; with "" it is the folder itself, ending in "/".
     */
    public static String getFontPath(String name) {
        // This is the same folder as getFilterDir for the same name.
        return folder(".font", name);
    }

    /**
     * Imported fonts: the same as getFontPath.
     */
    public static String getFolderPath(String name) {
        return getFontPath(name);
    }
}
