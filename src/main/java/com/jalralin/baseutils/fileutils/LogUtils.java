/*
 * Every overload funnels into log(int, String, String), so the single sLogEnabled check there
 * silences all of them; the many names differ only in the priority they pass.
 */
package com.jalralin.baseutils.fileutils;

import android.util.Log;

/**
 * Static wrappers over android.util.Log with one on/off switch. Lines go straight to logcat, so
 * flush has nothing buffered to write.
 */
public class LogUtils {
    /**
     * One static switch for the whole process; the last setLogEnabled call wins for all callers.
     */
    private static boolean sLogEnabled = true;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void flush() {
    }

    public static void log(int priority, String tag, String msg) {
        if (sLogEnabled) {
            // String.valueOf writes a null message as the text null.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void logError(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        // The stack trace goes after a newline in the same message, so it prints as one ERROR
        // entry; a null t adds an empty trace.
        log(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }
}
