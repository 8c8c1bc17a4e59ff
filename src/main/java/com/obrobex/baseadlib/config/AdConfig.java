package com.obrobex.baseadlib.config;

import android.content.Context;
import android.text.TextUtils;

/**
 * Ad unit ids and intervals: the remote config value of a key, or the given default while remote
 * config has none.
 */
public class AdConfig {

    public static String getString(Context context, String key, String defaultValue) {
        // The context is not used. A null or empty remote value falls back to the default.
        String value = RemoteConfig.getInstance(null).getConfigString(key, null);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        try {
            // Trimmed, so " 30 " parses as 30. A value that is not a number gives the default.
            return Integer.parseInt(getString(context, key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
