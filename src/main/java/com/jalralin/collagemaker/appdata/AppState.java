/*
 * Static, process-wide holder for load and foreground flags, the main and current Activity
 * references, and the current mode integer; the mode predicates below all test that single
 * integer.
 */
package com.jalralin.collagemaker.appdata;

import android.app.Activity;

public class AppState {
    /**
     * ThreadLocal, so each thread reads only the Integer it set itself, and null until it sets
     * one.
     */
    public static ThreadLocal<Integer> threadIndex = new ThreadLocal<>();

    public static boolean isLoaded = false;
    public static boolean isInitialized = false;

    public static boolean isAppForeground = false;
    public static Activity mainActivity;
    public static Activity currentActivity;

    /**
     * Mode values read here: 1 single-photo edit, 2 free-style pin board, 16 grid collage, 32 mirror.
     */
    private static int currentMode = 0;

    public static void setCurrentMode(int currentMode) {
        AppState.currentMode = currentMode;
    }

    public static int getCurrentMode() {
        return currentMode;
    }

    public static boolean isEditMode() {
        return currentMode == 1;
    }

    public static boolean isGridMode() {
        return currentMode == 16;
    }

    /**
     * True for both 1 and 32, so single-photo edit and mirror mode are handled together.
     */
    public static boolean isEditOrMirrorMode() {
        return currentMode == 1 ||
                currentMode == 32;
    }

    public static boolean isFreeMode() {
        return currentMode == 2;
    }

    public static boolean isMirrorMode() {
        return currentMode == 32;
    }
}
