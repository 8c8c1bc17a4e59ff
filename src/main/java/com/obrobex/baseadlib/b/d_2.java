package com.obrobex.baseadlib.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrobex.baseadlib.config.AdConfig;

import java.io.File;

/**
 * Preferences and storage of the ad library: the self-promotion ad config ("self_ad_config"), the
 * folder its icons and covers are cached in, and integer settings.
 */
public class d_2 {

    /** An integer setting, such as the unlock ad timeouts in ms. */
    public static int c(Context context, String key, int defaultValue) {
        return AdConfig.getInt(context, key, defaultValue);
    }

    /** Folder for cached ad resources. */
    public static String d(Context context) {
        // The directory sits under the app's private files directory. Its path is returned even if
        // mkdirs fails.
        File dir = new File(context.getFilesDir(), ".adres");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The stored self-promotion ad config JSON, "" when none. */
    public static String e(Context context) {
        return f(context).getString("self_ad_config", "");
    }

    public static void e(Context context, String json) {
        e(context, "self_ad_config", json);
    }

    public static void e(Context context, String key, String value) {
        // apply() writes to disk in the background, but later reads in this process see the new
        // value at once.
        f(context).edit().putString(key, value).apply();
    }

    public static SharedPreferences f(Context context) {
        // AdConfigUtils reads "common_config" from this same file.
        return context.getSharedPreferences("baseadlib", Context.MODE_PRIVATE);
    }
}
