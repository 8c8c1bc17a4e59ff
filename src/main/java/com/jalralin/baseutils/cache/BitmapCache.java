package com.jalralin.baseutils.cache;

import android.graphics.Bitmap;

/**
 * Keeps the last decoded photos by path, sized to an eighth of the heap. On a heap under 64 MB it
 * stays off.
 */
public class BitmapCache {
    private static BitmapCache instance;
    private final ImageCache cache;
    private final boolean enabled;

    private BitmapCache() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // Below 64 MB of heap, put does nothing, so get always misses.
        enabled = maxMemory >= 64L * 1024 * 1024;
        // An eighth of the heap in MB, e.g. a 256 MB heap gives 32 MB. ImageCache raises a result
        // of 0 to 1 MB.
        cache = new ImageCache((int) (maxMemory / 8 / 1024 / 1024));
    }

    /**
     * Created once on first use; synchronized so that two threads get the same instance.
     */
    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Bitmap get(String key) {
        return cache.getBitmap(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (enabled) {
            cache.putBitmap(key, bitmap);
        }
    }
}
