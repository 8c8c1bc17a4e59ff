/*
 * Holds one lazily built ThumbBitmapCache for the app, set up with a cache named "thumbs" and the
 * application context, plus a settable thumbnail scale that starts at 0.35.
 */
package com.jalralin.collagemaker.activity.thumbcache;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

public class ThumbCacheManager {

    private static ThumbBitmapCache cache;
    private static float sThumbScale = 0.35F;

    /**
     * Builds the cache on the first call, or the first call after release, and returns that same
     * instance until release runs.
     */
    public static ThumbBitmapCache getCache() {
        if (cache == null) {
            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                    CollageMakerApplication.getContext(), "thumbs");
            cacheParams.memoryCacheEnabled = false;
            cacheParams.setMemCacheSizePercent(0.25f);
            cache = new ThumbBitmapCache(CollageMakerApplication.getContext());
            cache.addImageCache(CollageMakerApplication.getContext(), cacheParams);
        }
        return cache;
    }

    /**
     * Clears and closes the cache, then drops it so the next getCache call builds a fresh one;
     * does nothing when no cache exists.
     */
    public static void release() {
        if (cache != null) {
            cache.clearCache();
            cache.closeCache();
            cache = null;
        }
    }

    public static float getThumbScale() {
        return sThumbScale;
    }

    public static void setThumbScale(float thumbScale) {
        ThumbCacheManager.sThumbScale = thumbScale;
    }
}
