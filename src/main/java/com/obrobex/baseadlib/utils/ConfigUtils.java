package com.obrobex.baseadlib.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Picks which of a placement's ids to use from the "common_config" JSON and the device region.
 */
public class ConfigUtils {

    /** True when the config enables the ad exchange id ("useAdxId"). */
    public static boolean useAdxId(Context context, String commonConfig) {
        // A null or empty config, or malformed JSON, means the flag is off.
        if (TextUtils.isEmpty(commonConfig)) {
            return false;
        }
        try {
            return new JSONObject(commonConfig).optBoolean("useAdxId", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 1 for the Hong Kong id, 2 for the Singapore id, 0 for the common id. */
    public static int getIdType(Context context, String commonConfig) {
        // Only the locale's country decides; commonConfig is not read. The match ignores case, so
        // "hk" also gives 1.
        String country = context.getResources().getConfiguration().locale.getCountry();
        if ("HK".equalsIgnoreCase(country)) {
            return 1;
        }
        if ("SG".equalsIgnoreCase(country)) {
            return 2;
        }
        return 0;
    }
}
