package com.jalralin.baseutils.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.a.b_2;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmaps by key in memory, sized in KB, and optionally as PNG files in a disk folder.
 */
public class ImageCache {
    /**
     * Backs getInstance only; each constructor call makes an independent cache.
     */
    private static ImageCache instance;

    private LruCache<String, Bitmap> memoryCache;
    private File diskCacheDir;

    /**
     * A memory-only cache of maxSizeMb megabytes.
     */
    public ImageCache(int maxSizeMb) {
        // Converts MB to KB, the unit sizeOf counts in; 0 or a negative size becomes 1 MB.
        memoryCache = createMemoryCache(Math.max(1, maxSizeMb) * 1024);
    }

    ImageCache(ImageCacheParams params) {
        // Both this params flag and the global ImageCacheParams.enabled must be on; otherwise
        // there is no memory cache and every lookup misses.
        if (params.memoryCacheEnabled && ImageCacheParams.enabled) {
            memoryCache = createMemoryCache(params.memCacheSize);
        }
        if (params.diskCacheDir != null) {
            diskCacheDir = params.diskCacheDir;
            if (params.initDiskCacheOnCreate) {
                // Otherwise the folder is made on the first disk write.
                initDiskCache();
            }
        }
    }

    /**
     * The shared memory cache for filter thumbnails: a sixteenth of the app's memory class.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A memory class of 192 MB gives a 12 MB cache. Without the service, 16 gives 1 MB.
            int memoryClass = activityManager != null ? activityManager.getMemoryClass() : 16;
            instance = new ImageCache(memoryClass / 16);
        }
        return instance;
    }

    private static LruCache<String, Bitmap> createMemoryCache(int sizeKb) {
        return new LruCache<String, Bitmap>(Math.max(1, sizeKb)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counted in KB, with a minimum of 1 so a tiny bitmap still counts. A 1080×1080
                // ARGB_8888 bitmap is 4,665,600 bytes, or 4556 KB.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    private boolean initDiskCache() {
        return diskCacheDir.exists() || diskCacheDir.mkdirs();
    }

    public Bitmap getBitmap(String key) {
        if (key == null || memoryCache == null) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(key);
        // A recycled bitmap can no longer be drawn, so it is dropped and counts as a miss.
        if (bitmap != null && bitmap.isRecycled()) {
            memoryCache.remove(key);
            return null;
        }
        return bitmap;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && memoryCache != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public void clear() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    Bitmap getBitmapFromDisk(String key) {
        if (diskCacheDir == null || key == null) {
            return null;
        }
        // Files are named by b_2.md5Hex of the key, not by the key itself.
        File file = new File(diskCacheDir, b_2.md5Hex(key));
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    void putBitmapToDisk(String key, Bitmap bitmap) {
        // initDiskCache recreates the folder if it was deleted after creation.
        if (diskCacheDir == null || key == null || bitmap == null || !initDiskCache()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(diskCacheDir, b_2.md5Hex(key)))) {
            // PNG ignores the quality value and keeps every pixel.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void clearDisk() {
        if (diskCacheDir == null) {
            return;
        }
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only the direct entries are removed; a subfolder that is not empty stays.
                file.delete();
            }
        }
    }

    /**
     * How an ImageCacheBase caches: the disk folder, whether memory is used and how much of it.
     */
    public static class ImageCacheParams {
        /**
         * Off on devices that cannot spare memory for thumbnails (set once in b_2.initThumbnailCache).
         */
        public static boolean enabled = true;

        public File diskCacheDir;
        /**
         * 5 MB, in KB like sizeOf.
         */
        public int memCacheSize = 5 * 1024;
        public boolean memoryCacheEnabled = true;
        public boolean initDiskCacheOnCreate = false;

        /**
         * A folder named uniqueName in the external cache when storage is mounted, else in the
         * internal cache.
         */
        public ImageCacheParams(Context context, String uniqueName) {
            File cacheDir = b_2.isExternalStorageMounted() && context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            diskCacheDir = new File(cacheDir, uniqueName);
        }

        public ImageCacheParams(String diskCacheDir) {
            this.diskCacheDir = new File(diskCacheDir);
        }

        /**
         * The memory cache takes this share of the heap.
         */
        public void setMemCacheSizePercent(float percent) {
            // percent is a fraction: 0.25 of a 256 MB heap gives 65536 KB.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
