/*
 * getConfigInt falls back step by step: the remote "common_config" string, then the copy in
 * preferences, then the default. A JSON parse error also yields the default.
 */
package com.obrobex.baseadlib.config;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The "common_config" JSON: the remote one once a remote config fetch has succeeded, else the copy
 * kept in the ad library's preferences.
 */
public class AdConfigUtils {

    public static boolean isRemoteConfigEnabled(Context context) {
        // While lastFetchTime is -1 the remote value is not read; any recorded fetch time turns
        // the remote source on.
        return RemoteConfig.lastFetchTime != -1L;
    }

    public static String getLocalConfig(Context context) {
        return com.obrobex.baseadlib.b.d_2.f(context).getString("common_config", "");
    }

    public static int getConfigInt(Context context, String key, int defaultValue) {
        String config = null;
        if (isRemoteConfigEnabled(context)) {
            config = RemoteConfig.getInstance(null).getConfigString("common_config", "");
        }
        // An empty remote value also falls back to the local copy.
        if (TextUtils.isEmpty(config)) {
            config = getLocalConfig(context);
        }
        if (TextUtils.isEmpty(config)) {
            return defaultValue;
        }
        try {
            // optInt returns the default for a missing key; for example, {"x":5} with key "y" and
            // default 3 gives 3.
            return new JSONObject(config).optInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
