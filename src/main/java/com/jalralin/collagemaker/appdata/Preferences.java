/*
 * Static helpers that read and write the app's settings in the private SharedPreferences file
 * named "collagemaker", with each getter supplying its own default when a key is absent. Accessors
 * that touch the file directly go through getPreferences, which retries with the application
 * context if the given context throws. When enableSingle is true, settings use keys that
 * AbTestPrefs builds from a base name and AppState.getCurrentMode(), so the current mode must
 * already be set before those values are read or written; otherwise fixed keys are used. Some
 * setters write through AbTestPrefs helpers and others through an editor here. upgrade migrates
 * stored keys from older version codes, converting legacy background modes through
 * resolveBackgroundMode and queuing a save-folder task on ImageExecutors.
 */
package com.jalralin.collagemaker.appdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.jalralin.baseutils.cache.ImageExecutors;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.config.AppUtils;

import photocollage.photoeditor.photocollageeditor.R;
import base.app.basic.helpers.AbTestPrefs;

public class Preferences {
    /**
     * Reports presence only, so a key whose stored value equals its getter's default still counts
     * as present.
     */
    public static boolean hasKey(Context context, String key) {
        return getPreferences(context).contains(key);
    }

    /**
     * With enableSingle the ID comes from the key for the current mode and defaults to "Blur";
     * otherwise it comes from "BackgroundID" and defaults to "White". setBackgroundId writes the
     * same two keys.
     */
    public static String getBackgroundId(Context context, boolean enableSingle) {
        String title;
        if (enableSingle) {
            title = "Blur";
            title = getPreferences(context).getString(AbTestPrefs.newBuilder("SingleBackgroundID").append(AppState.getCurrentMode()).toString(), title);
        } else {
            title = "White";
            title = getPreferences(context).getString("BackgroundID", title);
        }

        return title;
    }

    /**
     * Single-mode colors are written to the per-mode key through an editor here; the shared color
     * goes through AbTestPrefs.putInt under "ImageBGColor", which getImageBgColor reads back with
     * -1 as its default.
     */
    public static void setImageBgColor(Context context, int color, boolean enableSingle) {
        if (enableSingle) {
            getPreferences(context).edit().putInt(AbTestPrefs.newBuilder("SingleImageBGColor").append(AppState.getCurrentMode()).toString(), color).apply();
        } else {
            AbTestPrefs.putInt(context, "ImageBGColor", color);
        }
    }

    public static void setImageBgBlurLevel(Context context, int blurLevel) {
        AbTestPrefs.putInt(context, "imageBgBlurLevel", blurLevel);
    }

    public static void setSavePath(Context context, String path) {
        getPreferences(context).edit().putString("savePath", path).apply();
    }

    public static void setSavedCount(Context context, int count) {
        AbTestPrefs.putInt(context, "SavedCount", count);
    }

    /**
     * Defaults to "H1" when no free-layout background ID has been stored.
     */
    public static String getFreeBgId(Context context) {
        return getPreferences(context).getString("FreeBgID", "H1");
    }

    /**
     * When nothing, or an empty string, is stored, this falls back to the resource URI of the
     * bundled pattern_h1_08 drawable.
     */
    public static Uri getFreeBgPatternUri(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String uriString = preferences.getString("FreeBGPatternUri", "");
        Uri defaultUri = DimensionUtils.getResourceUri(context, R.drawable.pattern_h1_08);
        return !TextUtils.isEmpty(uriString) ? Uri.parse(uriString) : defaultUri;
    }

    public static float getFreeFullScale(Context context) {
        return getPreferences(context).getFloat("FreeFullScale", 1.0F);
    }

    public static void setRated(Context context, boolean rated) {
        AbTestPrefs.putBoolean(context, "isRated", rated);
    }

    public static String getLanguage(Context context) {
        return getPreferences(context).getString("language", "");
    }

    public static int getMaskShapeIndex(Context context) {
        return getPreferences(context).getInt("MaskShapeIndex", 0);
    }

    public static float getMaskShapeScale(Context context) {
        return getPreferences(context).getFloat("MaskShapeScale", 1.0F);
    }

    public static int getOpenTime(Context context) {
        return getPreferences(context).getInt("OpenTime", 0);
    }

    public static int getPatternGradientPosition(Context context) {
        return getPreferences(context).getInt("PatternGradientPosition", -1);
    }

    public static int getPositionModeBeforeTattoo(Context context) {
        return getPreferences(context).getInt("PositionModeBeforeTattoo", 1);
    }

    /**
     * The stored key is literally "getRateCount", so any code reading or writing this count must
     * use that exact string.
     */
    public static int getRateCount(Context context) {
        return getPreferences(context).getInt("getRateCount", 0);
    }

    /**
     * Returns null rather than an empty string when no folder has been recorded, so callers must
     * handle null.
     */
    public static String getRecentPhotoFolder(Context context) {
        return getPreferences(context).getString("RecentPhotoFolder", null);
    }

    /**
     * A stored path is returned only if PathUtils reports that it exists; a missing key, or a path
     * it does not report as existing, falls back to AppUtils.getPhotoCollageDir().
     */
    public static String getSavePath(Context context) {
        if(getPreferences(context).contains("savePath")) {
            String path = getPreferences(context).getString("savePath", null);
            if(PathUtils.fileExists(path)) {
                return path;
            }
        }
        return AppUtils.getPhotoCollageDir();
    }

    public static int getSavedCount(Context context) {
        return getPreferences(context).getInt("SavedCount", 0);
    }

    /**
     * Tries the given context first. A NullPointerException, such as one from a null context,
     * makes it retry with the application context. If that also yields nothing, the failure is
     * reported through AbTestPrefs, and the returned value can then be null.
     */
    public static SharedPreferences getPreferences(Context context) {
        SharedPreferences preferences;
        try {
            preferences = context.getSharedPreferences("collagemaker", Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            e.printStackTrace();
            // Needed so preferences is definitely assigned if the fallback lookup also throws,
            // which lets the null check below compile and report the failure.
            preferences = null;
            try {
                preferences = CollageMakerApplication.getAppContext().getSharedPreferences("collagemaker", Context.MODE_PRIVATE);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (preferences == null) {
                AbTestPrefs.reportException("getSharedPreferences return null,", context, "PreferenceException");
            }
        }

        return preferences;
    }

    public static String getUuid(Context context) {
        return getPreferences(context).getString("uuid", "");
    }

    public static boolean hasDeniedStorageAccess(Context context) {
        return getPreferences(context).getBoolean("HasDeniedStorageAccess", false);
    }

    public static boolean isRated(Context context) {
        return getPreferences(context).getBoolean("isRated", false);
    }

    /**
     * Reads the last stored version code (0 when absent) and the installed one, queues every
     * migration on one editor and applies it once at the end. The reads inside go to the stored
     * file, not to the pending editor, so later steps still see pre-upgrade values.
     */
    public static void upgrade(Context context) {
        SharedPreferences spData = getPreferences(context);
        int oldVersion = spData.getInt("CollageVersionCode", 0);
        int versionCode = DimensionUtils.getVersionCode(context);
        LogUtils.log("Preferences", "onUpgrade oldVersion = " + oldVersion);
        SharedPreferences.Editor editor = Preferences.getPreferences(context).edit();
        // Only installs whose stored version is from 1 to 4 and that now run version 5 or later
        // take this branch; a missing version code (0) skips it.
        if (0 < oldVersion && oldVersion < 5 && versionCode >= 5) {
            editor.putBoolean("EnableMoreNew", true);
            Preferences.migrateBackgroundSettings(editor);
            // Old language display names are mapped to the current ones
            int languageIndex;
            // The lookup has two steps: the old display name maps to an index, then the index maps
            // to the new name. A name that is not listed gives -1, which matches no case below, so
            // "language" is left unchanged. For example, a stored "España" becomes index 0 and is
            // rewritten as "Español".
            switch (getLanguage(CollageMakerApplication.getAppContext())) {
                case "हिंदी":
                    languageIndex = 1;
                    break;
                case "Русский язык":
                    languageIndex = 2;
                    break;
                case "tiếng Việt":
                    languageIndex = 5;
                    break;
                case "slovenský jazyk":
                    languageIndex = 3;
                    break;
                case "Indonesia":
                    languageIndex = 4;
                    break;
                case "España":
                    languageIndex = 0;
                    break;
                default:
                    languageIndex = -1;
                    break;
            }
            switch (languageIndex) {
                case 0:
                    editor.putString("language", "Español");
                    break;
                case 1:
                    editor.putString("language", "हिन्दी");
                    break;
                case 2:
                    editor.putString("language", "Русский");
                    break;
                case 3:
                    editor.putString("language", "Slovenčina");
                    break;
                case 4:
                    editor.putString("language", "Bahasa Indonesia");
                    break;
                case 5:
                    editor.putString("language", "Tiếng Việt");
                    break;
            }
        }

        // Each older version falls through to apply all later migrations
        switch (oldVersion) {
            // Example: oldVersion 4 removes the three keys under case 4, copies BGPatternUri, then
            // runs scanSavePath. oldVersion 2 matches no case before default and skips every step,
            // as do 0 and any value above 11.
            case 1:
                editor.remove("FreeBgPatternType").remove("FreeBgPatternPos");
            case 3:
                editor.remove("EnabelPatternXmasNew");
            case 4:
                editor.remove("ShowUpdateDlgVersion")
                        .remove("enabledShowAnimCircle")
                        .remove("ShowAnimCircleVersion");
            case 5:
                // Read from the stored file, so a non-empty legacy BGPatternUri is copied to both
                // SingleBGPatternUri1 and SingleBGPatternUri2; an empty or missing value copies
                // nothing.
                String originUri = getPreferences(context).getString("BGPatternUri", "");
                if(!TextUtils.isEmpty(originUri)) {
                    editor.putString("SingleBGPatternUri1", originUri)
                            .putString("SingleBGPatternUri2", originUri);
                }
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // Reached through fall-through for oldVersion 1 and 3 through 11, and it runs
                // before editor.apply() at the end of upgrade.
                Preferences.scanSavePath(context);
                break;
            default:
                break;
        }
        editor.apply();
    }

    /**
     * Resolves the effective save folder through getSavePath and, only when it differs from
     * AppConstants.photoSaveDir, queues a FolderCopyTask for that path on ImageExecutors.
     */
    private static void scanSavePath(Context context) {
        String path = getSavePath(context);
        if (!TextUtils.equals(path, AppConstants.photoSaveDir)) {
            ImageExecutors.execute(new FolderCopyTask(path));
        }
    }

    /**
     * Converts four legacy mode ints into a mode plus a background ID and writes both into the
     * caller's editor; nothing is written when the application context is null. The three collage
     * keys default to legacy mode 2, with fallback 2 and title "Blur". The free-layout key
     * defaults to 512, with fallback 16 and title "H1", so an unset FreeBgMode becomes mode 16
     * with ID "H1".
     */
    private static void migrateBackgroundSettings(SharedPreferences.Editor editor) {
        Context context = CollageMakerApplication.getAppContext();
        if (context != null) {
            int legacyMode = getPreferences(context).getInt("BackgroundMode", 2);
            Pair<Integer, String> result = resolveBackgroundMode(legacyMode, "Blur", 2);
            editor.putString("BackgroundID", result.second);
            editor.putInt("BackgroundMode", result.first);

            legacyMode = getPreferences(context).getInt("SingleBackgroundMode1", 2);
            result = resolveBackgroundMode(legacyMode, "Blur", 2);
            editor.putString("SingleBackgroundID1", result.second);
            editor.putInt("SingleBackgroundMode1", result.first);

            legacyMode = getPreferences(context).getInt("SingleBackgroundMode2", 2);
            result = resolveBackgroundMode(legacyMode, "Blur", 2);
            editor.putString("SingleBackgroundID2", result.second);
            editor.putInt("SingleBackgroundMode2", result.first);

            legacyMode = getPreferences(context).getInt("FreeBgMode", 512);
            result = resolveBackgroundMode(legacyMode, "H1", 16);
            editor.putString("FreeBgID", result.second);
            editor.putInt("FreeBgMode", result.first);
        }
    }

    /**
     * Both the per-mode key and the shared key default to -1.
     */
    public static int getImageBgColor(Context context, boolean enableSingle) {
        if (enableSingle) {
            return getPreferences(context).getInt(AbTestPrefs.newBuilder("SingleImageBGColor").append(AppState.getCurrentMode()).toString(), -1);
        }

        return getPreferences(context).getInt("ImageBGColor", -1);
    }

    public static int getBackgroundColorBeforeFrame(Context context) {
        return getPreferences(context).getInt("BackgroundColorBeforeFrame", -1);
    }

    public static int getBackgroundModeBeforeFrame(Context context) {
        return getPreferences(context).getInt("BackgroundModeBeforeFrame", -1);
    }

    public static void setTextStyle(Context context, int style) {
        AbTestPrefs.putInt(context, "TextStyle", style);
    }

    public static void setHasDeniedStorageAccess(Context context, boolean deny) {
        AbTestPrefs.putBoolean(context, "HasDeniedStorageAccess", deny);
    }

    public static String getGpuModel(Context context) {
        return getPreferences(context).getString("gpuModel", "");
    }

    /**
     * Stores one template per photo count; for example, size 3 writes the key
     * "TemplateDrawableId_3".
     */
    public static void setTemplateDrawableId(Context context, int size, int templateId){
        LogUtils.log("Preferences", "setTemplateDrawableId count = " + size + ", id = " + templateId);
        getPreferences(context).edit().putInt("TemplateDrawableId_" + size, templateId).apply();
    }

    /**
     * The defaults differ: 2 for the per-mode key and 4 for the shared "BackgroundMode" key.
     */
    public static int getBackgroundMode(Context context, boolean enableSingle) {
        int mode;
        if(enableSingle) {
            mode = 2;
            mode = getPreferences(context).getInt(AbTestPrefs.newBuilder("SingleBackgroundMode").append(AppState.getCurrentMode()).toString(), mode);
        } else {
            mode = 4;
            mode = getPreferences(context).getInt("BackgroundMode", mode);
        }

        return mode;
    }

    /**
     * Unlike the other enableSingle accessors, the flag here only picks the default (1 or 2). The
     * key is always the per-mode "imagePositionMode" one, which is the key setImagePositionMode
     * writes.
     */
    public static int getImagePositionMode(Context context, boolean enableSingle) {
        int mode;
        if(enableSingle) {
            mode = 1;
        } else {
            mode = 2;
        }
        mode = getPreferences(context).getInt(AbTestPrefs.newBuilder("imagePositionMode").append(AppState.getCurrentMode()).toString(), mode);
        return mode;
    }

    /**
     * Null or empty names are ignored, leaving the previously stored font in place.
     */
    public static void setTextFont(Context context, String fontName) {
        if (!TextUtils.isEmpty(fontName)) {
            getPreferences(context).edit().putString("KEY_TEXT_FONT", fontName).apply();
        }
    }

    public static void setMove2NewFilter(Context context, boolean enable) {
        AbTestPrefs.putBoolean(context, "EnableMove2NewFilter", enable);
    }

    public static void setRecentPhotoFolder(Context context, String folder) {
        getPreferences(context).edit().putString("RecentPhotoFolder", folder).apply();
    }

    public static void setImagePositionMode(Context context, int mode) {
        getPreferences(context).edit().putInt(AbTestPrefs.newBuilder("imagePositionMode").append(AppState.getCurrentMode()).toString(), mode).apply();
    }

    public static void setShowProCelebrate(Context context, boolean show) {
        AbTestPrefs.putBoolean(context, "EnableShowProCelebrate", show);
    }

    public static void setFreeBgMode(Context context, int mode) {
        AbTestPrefs.putInt(context, "FreeBgMode", mode);
    }

    public static void setFreeBgId(Context context, String id) {
        getPreferences(context).edit().putString("FreeBgID", id).apply();
    }

    public static boolean isShowProCelebrate(Context context) {
        return getPreferences(context).getBoolean("EnableShowProCelebrate", true);
    }

    public static void setBgNewMarkEnabled(Context context, boolean enable) {
        AbTestPrefs.putBoolean(context, "EnableBgNewMark", enable);
    }

    public static void setTargetZoomScale(Context context, float scale) {
        getPreferences(context).edit().putFloat("TargetZoomScale", scale).apply();
    }

    public static void setFreeBlurLevel(Context context, int level) {
        AbTestPrefs.putInt(context, "FreeBlurLevel", level);
    }

    public static boolean isHighResolutionEnabled(Context context) {
        return getPreferences(context).getBoolean("EnableHighResolution", false);
    }

    public static boolean isMove2NewFilter(Context context) {
        return getPreferences(context).getBoolean("EnableMove2NewFilter", true);
    }

    /**
     * The key is "EnableAdType" followed directly by keyAdType; any type that was never set reads
     * as enabled.
     */
    public static boolean isAdTypeEnabled(Context context, String keyAdType) {
        return getPreferences(context).getBoolean("EnableAdType" + keyAdType, true);
    }

    /**
     * Stores the value under "EnableShowLayoutNewMark" followed by the position, giving one flag
     * per layout position.
     */
    public static void setShowLayoutNewMark(Context context, int position, boolean disable) {
        getPreferences(context).edit().putBoolean("EnableShowLayoutNewMark" + position, disable).apply();
    }

    /**
     * Maps a legacy mode to a (mode, title) pair. Modes 1, 2 and 32 resolve to modes 1, 2 and 4.
     * Other listed values keep resolvedMode at 16 and only set the title, while unlisted values
     * keep the caller's title and fallback mode. Example: (32, "Blur", 2) gives (4, "White"),
     * (128, "H1", 16) gives (16, "E1"), and (7, "Blur", 2) gives (2, "Blur").
     */
    private static Pair<Integer, String> resolveBackgroundMode(int backgroundMode, String defaultTitle, int mode) {
        int resolvedMode = 16;
        switch (backgroundMode) {
            case 1:
                defaultTitle = "Color";
                resolvedMode = 1;
                break;
            case 32:
                defaultTitle = "White";
                resolvedMode = 4;
                break;
            case 4:
                defaultTitle = "A1";
                break;
            case 8:
                defaultTitle = "B1";
                break;
            case 16:
                defaultTitle = "C1";
                break;
            case 64:
                defaultTitle = "G1";
                break;
            case 2:
                defaultTitle = "Blur";
                resolvedMode = 2;
                break;
            case 128:
                defaultTitle = "E1";
                break;
            case 256:
                defaultTitle = "F1";
                break;
            case 512:
                defaultTitle = "H1";
                break;
            case 1024:
                defaultTitle = "Emoji";
                break;
            case 2048:
                defaultTitle = "Ornaments";
                break;
            case 4096:
                defaultTitle = "Halloween";
                break;
            case 8192:
                defaultTitle = "Thanksgiving";
                break;
            case 16384:
                defaultTitle = "Xmas";
                break;
            case 32768:
                defaultTitle = "Emoji2";
                break;
            default:
                // Unknown modes keep the given title and fallback mode
                resolvedMode = mode;
                break;
        }
        return new Pair<>(resolvedMode, defaultTitle);
    }

    /**
     * A null Uri is ignored, so the previously stored pattern stays in place.
     */
    public static void setBgPatternUri(Context context, Uri patternUri, boolean enableSingle) {
        if (patternUri != null) {
            if (enableSingle) {
                getPreferences(context).edit().putString(AbTestPrefs.newBuilder("SingleBGPatternUri").append(AppState.getCurrentMode()).toString(), patternUri.toString()).apply();
            } else {
                getPreferences(context).edit().putString("BGPatternUri", patternUri.toString()).apply();
            }
        }

    }

    /**
     * An empty or missing value falls back to the resource URI of pattern_basic_001.
     */
    public static Uri getBgPatternUri(Context context, boolean enableSingle) {
        String uriString;
        if (enableSingle) {
            uriString = getPreferences(context).getString(AbTestPrefs.newBuilder("SingleBGPatternUri").append(AppState.getCurrentMode()).toString(), "");
        } else {
            uriString = getPreferences(context).getString("BGPatternUri", "");
        }

        Uri defaultUri = DimensionUtils.getResourceUri(context, R.drawable.pattern_basic_001);
        return !TextUtils.isEmpty(uriString) ? Uri.parse(uriString) : defaultUri;
    }

    public static void setBackgroundId(Context context, String backgroundId, boolean enableSingle) {
        if (enableSingle) {
            getPreferences(context).edit().putString(AbTestPrefs.newBuilder("SingleBackgroundID").append(AppState.getCurrentMode()).toString(), backgroundId).apply();
        } else {
            getPreferences(context).edit().putString("BackgroundID", backgroundId).apply();
        }
    }

    public static void setBackgroundMode(Context context, int mode, boolean enableSingle) {
        if (enableSingle) {
            getPreferences(context).edit().putInt(AbTestPrefs.newBuilder("SingleBackgroundMode").append(AppState.getCurrentMode()).toString(), mode).apply();
        } else {
            AbTestPrefs.putInt(context, "BackgroundMode", mode);
        }
    }

    /**
     * Makes two separate edits, each applied on its own; getBackgroundModeBeforeFrame and
     * getBackgroundColorBeforeFrame return -1 until this has been called.
     */
    public static void setBackgroundBeforeFrame(Context context, int bgMode, int bgColor) {
        getPreferences(context).edit().putInt("BackgroundModeBeforeFrame", bgMode).apply();
        getPreferences(context).edit().putInt("BackgroundColorBeforeFrame", bgColor).apply();
    }

    /**
     * Falls back to LayoutUtils' default template for this photo count when none has been stored.
     */
    public static int getTemplateDrawableId(Context context, int size) {
        return getPreferences(context).getInt(AbTestPrefs.concat("TemplateDrawableId_", size), LayoutUtils.getDefaultTemplateDrawableId(size));
    }

    public static void setFreeRatio(Context context, float ratio) {
        getPreferences(context).edit().putFloat("FreeRatio", ratio).apply();
    }

    /**
     * patternUri must not be null, because toString() is called on it without a check.
     */
    public static void setFreeBgPatternUri(Context context, Uri patternUri) {
        getPreferences(context).edit().putString("FreeBGPatternUri", patternUri.toString()).apply();
    }

    public static boolean isBgNewMarkEnabled(Context context) {
        return getPreferences(context).getBoolean("EnableBgNewMark", true);
    }
}
