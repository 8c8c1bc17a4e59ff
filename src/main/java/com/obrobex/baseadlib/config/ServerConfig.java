package com.obrobex.baseadlib.config;

import android.content.Context;
import android.text.TextUtils;

/**
 * Server settings such as "store_base_url". A run sets them as a Java system property of the same
 * name (-Dstore_base_url=http://127.0.0.1:8080/); otherwise the default is used. The context is
 * not read.
 */
public class ServerConfig {

    public static String getString(Context context, String key, String defaultValue) {
        String value = System.getProperty(key);
        // An empty property counts as unset, so -Dstore_base_url= gives the default.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
