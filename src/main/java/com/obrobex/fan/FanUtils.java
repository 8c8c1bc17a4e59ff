package com.obrobex.fan;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Audience Network ads are served through the Facebook app.
 */
public class FanUtils {

    public static boolean isFacebookInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
