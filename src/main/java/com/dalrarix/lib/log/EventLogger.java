/*
 * Provides one lazily created shared logger, built on the first getInstance call and returned by
 * every later call, with methods for logging events and errors.
 */
package com.dalrarix.lib.log;

import android.content.Context;

public class EventLogger {
    private static EventLogger instance;

    private EventLogger() {
    }

    public static EventLogger getInstance() {
        if (instance == null)
            instance = new EventLogger();
        return instance;
    }

    public void logEvent(Context context, String category, String action, String label, Long value) {
    }

    public void logError(Context context, String tag, Throwable throwable, boolean prodPrintStackTrace) {
    }
}
