/*
 * Static shortcuts for running code on the main thread through one Handler bound to the main
 * Looper, plus a Timer-based delay.
 */
package com.jalralin.baseutils.fileutils;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;

public class UiThread {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void cancel(Runnable runnable) {
        // Removes only runnables still queued on the handler. Runnables still waiting in a Timer
        // from scheduleOnTimer are posted later regardless.
        mainHandler.removeCallbacks(runnable);
    }

    public static void postDelayed(Runnable r, long millis) {
        mainHandler.postDelayed(r, millis);
    }

    public static void scheduleOnTimer(Runnable r, long delay) {
        // Each call starts a new Timer, which fires once after the delay and posts r to the main
        // thread.
        new Timer().schedule(new RunnableTimerTask(r), delay);
    }
}
