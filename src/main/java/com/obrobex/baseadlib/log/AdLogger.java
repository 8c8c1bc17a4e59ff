/*
 * Lazily created single logger that writes messages at debug level and throwables, with their
 * stack traces, at error level to logcat; the context arguments are never read.
 */
package com.obrobex.baseadlib.log;

import android.content.Context;
import android.util.Log;

/**
 * Log of the ad library, written to logcat under "ad_log".
 */
public class AdLogger {
    private static AdLogger instance;

    public static AdLogger getInstance() {
        if (instance == null) {
            instance = new AdLogger();
        }
        return instance;
    }

    public void log(Context context, String message) {
        Log.d("ad_log", message);
    }

    public void logException(Context context, Throwable throwable) {
        Log.e("ad_log", "exception", throwable);
    }
}
