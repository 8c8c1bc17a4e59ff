/*
 * Shared stopwatch. markStart records a start time, and logElapsed closes the interval, logs it in
 * seconds and restarts, so consecutive logElapsed calls time consecutive steps.
 */
package com.jalralin.baseutils.fileutils;

import android.util.Log;

//计时器
public class TimeLogger {
    public static TimeLogger instance;
    public long startTimeMillis;
    public long endTimeMillis;

    public static TimeLogger getInstance() {
        if (instance == null) {
            instance = new TimeLogger();
        }
        return instance;
    }

    public void markStart() {
        this.startTimeMillis = System.currentTimeMillis();
    }

    public void markEnd() {
        this.endTimeMillis = System.currentTimeMillis();
    }

    public void logElapsed(String label) {
        // Always uses the shared instance, whichever object it is called on.
        getInstance().markEnd();

        TimeLogger instance = getInstance();
        // Milliseconds are divided by 1000, so 1500 ms logs label:1.5.
        Log.e("", label + ":" + ((float) (instance.endTimeMillis - instance.startTimeMillis)) / 1000.0f);
        getInstance().markStart();
    }
}
