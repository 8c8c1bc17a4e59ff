/*
 * Stand-in for Crashlytics, the crash-reporting kit. There is no report server here: an exception
 * handed to logException goes to the log.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
