package com.jalralin.baseutils.fileutils;

/**
 * Usage events; with no analytics service in the app they go to the log.
 */
public class AnalyticsTracker {
    public static void logEvent(String event) {
        // Logged at info level under the tag "AnalyticsTracker".
        LogUtils.info("AnalyticsTracker", event);
    }

    public static void trackEvent(String event) {
        // Same as logEvent.
        logEvent(event);
    }
}
