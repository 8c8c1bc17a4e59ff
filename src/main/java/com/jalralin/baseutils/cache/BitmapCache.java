package com.jalralin.baseutils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the last decoded photos by path, sized to an eighth of the heap. On a heap under 64 MB it
 * stays off.
 */
public class BitmapCache {
    private static BitmapCache instance;
    private final LruCache<String, Bitmap> cache;
    private final boolean enabled;

    private BitmapCache() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        enabled = maxMemory >= 64L * 1024 * 1024;
        cache = new LruCache<String, Bitmap>((int) Math.max(1, maxMemory / 8 / 1024)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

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
        if (key == null) {
            return null;
        }
        Bitmap bitmap = cache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            cache.remove(key);
            return null;
        }
        return bitmap;
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && enabled) {
            cache.put(key, bitmap);
        }
    }
}
