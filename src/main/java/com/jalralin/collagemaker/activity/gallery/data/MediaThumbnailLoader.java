/*
 * Wraps an ImageKeyCache set up with a disk cache and a memory cache, and passes loads and cache
 * switches through to it. The constructor picks the disk directory, sets the placeholder and
 * attaches the cache. clearCache empties the cache and then closes it.
 */
package com.jalralin.collagemaker.activity.gallery.data;

import android.content.Context;
import android.widget.ImageView;

import com.jalralin.baseutils.cache.ImageCache.ImageCacheParams;
import com.jalralin.baseutils.cache.ImageCacheBase;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.thumbcache.ImageKeyCache;
import com.jalralin.collagemaker.config.AppUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class MediaThumbnailLoader {

    private ImageCacheBase loader;

    public MediaThumbnailLoader(Context context, boolean fadeIn, float duration) {
        android.support.design.a.b_2.initThumbnailCache(context);
        ImageCacheParams params;
        // Uses the app's disk cache directory unless DimensionUtils calls for internal storage,
        // where a folder named "diskCache" is used.
        if (!DimensionUtils.useInternalCache(context)) {
            String cache = AppUtils.getDiskCacheDir(context);
            params = new ImageCacheParams(cache);
        } else {
            params = new ImageCacheParams(context, "diskCache");
        }

        params.initDiskCacheOnCreate = true;

        // Sets the memory cache size to 25 percent, as ImageCacheParams defines that share.
        params.setMemCacheSizePercent(0.25f);

        loader = new ImageKeyCache(context);
        loader.setImageFadeIn(false);
        // Views show the default media color until their thumbnail arrives.
        loader.setLoadingImage(R.color.media_browsed_default_color);
        loader.addImageCache(context, params);
    }

    public void load(String key, ImageView view, int width, int height) {
        loader.loadImage(key, view, width, height);
    }

    public void setCacheEnabled(boolean enabled) {
        loader.setCacheEnabled(enabled);
    }

    public void setAnimated(boolean animated) {
        loader.setAnimated(animated);
    }

    public void clearCache() {
        LogUtils.log("MediaThumbnailLoader", "clear media thumbnail");
        // The cache is cleared while it is still open, and only then closed.
        loader.clearCache();
        loader.closeCache();
    }
}
