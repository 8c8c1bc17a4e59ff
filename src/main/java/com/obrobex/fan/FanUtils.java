package com.obrobex.fan;

import android.content.Context;

import com.jalralin.baseutils.fileutils.DimensionUtils;

/**
 * Audience Network ads are served through the Facebook app.
 */
public class FanUtils {

    public static boolean isFacebookInstalled(Context context) {
        // Checked by the package name of the Facebook app.
        return DimensionUtils.isAppInstalled(context, "com.facebook.katana");
    }
}
