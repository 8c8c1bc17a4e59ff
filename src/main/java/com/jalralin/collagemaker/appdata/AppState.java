package com.jalralin.collagemaker.appdata;

import android.app.Activity;

/**
 * Shared process-wide state that any thread can read or write, with no synchronisation.
 */
public class AppState {
    public static ThreadLocal<Integer> threadIndex = new ThreadLocal<>();

    public static boolean isLoaded = false;
    public static boolean isInitialized = false;

    public static boolean isAppForeground = false;
    public static Activity mainActivity;
    public static Activity currentActivity;

    /**
     * Mode values read here: 1 collage, 2 save, 16 preview, 32 batch.
     */
    private static int currentMode = 0;

    public static void setCurrentMode(int currentMode) {
        AppState.currentMode = currentMode;
    }

    public static int getCurrentMode() {
        return currentMode;
    }

    public static boolean isCollageMode() {
        return currentMode == 1;
    }

    public static boolean isPreviewMode() {
        return currentMode == 16;
    }

    /**
     * True for either mode 1 or mode 32.
     */
    public static boolean isCollageOrBatchMode() {
        return currentMode == 1 ||
                currentMode == 32;
    }

    public static boolean isSaveMode() {
        return currentMode == 2;
    }

    public static boolean isBatchMode() {
        return currentMode == 32;
    }
}
