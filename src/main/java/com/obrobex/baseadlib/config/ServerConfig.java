package com.obrobex.baseadlib.config;

import android.content.Context;
import android.text.TextUtils;

/**
 * Server settings such as "store_base_url". A run sets them as a Java system property of the same
 * name (-Dstore_base_url=http://127.0.0.1:8080/) or in the "server_config" preferences; otherwise
 * the default is used.
 */
public class ServerConfig {

    public static String getString(Context context, String key, String defaultValue) {
        String value = System.getProperty(key);
        if (TextUtils.isEmpty(value) && context != null) {
            value = context.getSharedPreferences("server_config", Context.MODE_PRIVATE).getString(key, null);
        }
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
