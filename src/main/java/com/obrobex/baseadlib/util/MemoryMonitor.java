/*
 * Lazily created single instance that asks the ActivityManager for the current system memory state
 * on every call, caching nothing.
 */
package com.obrobex.baseadlib.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Tells whether the system reports low memory, when no ad should be loaded.
 */
public class MemoryMonitor {
    private static MemoryMonitor instance;

    public static MemoryMonitor getInstance() {
        if (instance == null) {
            instance = new MemoryMonitor();
        }
        return instance;
    }

    public boolean isMemoryLow(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            // Without an activity manager, memory counts as not low, so ads may still load.
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.lowMemory;
    }
}
