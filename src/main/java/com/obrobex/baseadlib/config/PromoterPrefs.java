package com.obrobex.baseadlib.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the cross-promotion data ("version" is the promoter data version on the device).
 */
public class PromoterPrefs {

    public static SharedPreferences getPreferences(Context context) {
        // This file is separate from the ad library's "baseadlib" preferences.
        return context.getSharedPreferences("promoter", Context.MODE_PRIVATE);
    }
}
