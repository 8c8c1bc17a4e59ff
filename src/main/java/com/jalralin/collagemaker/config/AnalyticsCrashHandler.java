/*
 * Crash handler that, unless analytics has already been switched off, checks a crashing stack for
 * frames from the Google Analytics package and, if it finds one, stores the "NoGA" flag through
 * AbTestPrefs. After that check it flushes LogUtils and passes the crash on to the handler that
 * was the default when this object was built.
 */
package com.jalralin.collagemaker.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import base.app.basic.helpers.AbTestPrefs;

public class AnalyticsCrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context appContext;

    public AnalyticsCrashHandler(Context mContext) {
        appContext = mContext.getApplicationContext();
        // Captures whichever handler is default at construction time; every crash is forwarded to
        // it last, so normal crash handling still runs.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {

        SharedPreferences preferences = Preferences.getPreferences(appContext);

        if (!preferences.getBoolean("NoGA", false)) {
            StackTraceElement[] traceElements = ex.getStackTrace();
            if (ex.getClass() != null) {
                AbTestPrefs.a("").append(ex.getClass().getName()).toString();
            }

            // Turn analytics off when the crash comes from the analytics library
            boolean fromAnalytics = false;
            // One matching frame anywhere in the trace is enough. Prefixing "" turns a null class
            // name into "null" instead of throwing.
            for (StackTraceElement element : traceElements) {
                if (("" + element.getClassName()).contains("com.google.android.gms.analytics")) {
                    fromAnalytics = true;
                    break;
                }
            }

            if (fromAnalytics) {
                AbTestPrefs.a(appContext, "NoGA", true);
            }
        }

        // Flushed before delegating, since the process may end once the default handler runs.
        LogUtils.flush();
        defaultHandler.uncaughtException(t, ex);
    }

}
