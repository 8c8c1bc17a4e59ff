/*
 * Requests go from loadImage, which serves memory hits on the calling thread, to a LoadTask on the
 * shared executor. The task waits while paused, reads the disk folder or calls processBitmap,
 * fills both caches and posts a ShowTask to the main looper. pendingKeys links the two ends: each
 * view's latest key is recorded on request and checked again before a result is applied.
 */
package com.jalralin.baseutils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * Loads bitmaps into image views off the main thread: memory cache first, then the disk folder,
 * then processBitmap of the subclass. A view shows only the result of its latest request.
 */
public abstract class ImageCacheBase {
    protected Context context;
    /**
     * Null until addImageCache is called; while it is null nothing is cached in memory or on disk,
     * and every load decodes through processBitmap.
     */
    private ImageCache imageCache;
    private Drawable loadingDrawable;
    private boolean fadeIn = true;
    private boolean cacheEnabled = true;
    private boolean animated = false;
    /**
     * Guards animated; background tasks wait on it, and setAnimated wakes them.
     */
    private final Object pauseLock = new Object();
    /**
     * Maps each view to the key of its latest pending request; weak keys let collected views drop
     * out.
     */
    private final Map<ImageView, String> pendingKeys = new WeakHashMap<>();
    /**
     * Results come back on the main looper, where views may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected ImageCacheBase(Context context) {
        this.context = context;
    }

    public void addImageCache(Context context, ImageCache.ImageCacheParams params) {
        this.imageCache = new ImageCache(params);
    }

    public void setImageFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setLoadingImage(int resId) {
        this.loadingDrawable = ContextCompat.getDrawable(context, resId);
    }

    /**
     * With the cache off every request decodes again.
     */
    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    /**
     * While an animation runs, the background loads wait, and they go on when it is set false.
     */
    public void setAnimated(boolean animated) {
        synchronized (pauseLock) {
            this.animated = animated;
            if (!animated) {
                pauseLock.notifyAll();
            }
        }
    }

    public void loadImage(Object data, ImageView imageView, int width, int height) {
        if (data == null || imageView == null) {
            return;
        }
        String key = getCacheKey(data);
        // cacheEnabled gates only this memory lookup; the background task still reads the disk
        // folder and stores its result in both caches.
        Bitmap bitmap = cacheEnabled && imageCache != null ? imageCache.getBitmap(key) : null;
        if (bitmap != null) {
            // Clearing the pending key makes any older load still running for this view drop its
            // result instead of replacing this bitmap.
            pendingKeys.remove(imageView);
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The same key is already in flight for this view, so the placeholder is up and a task is
        // queued; no duplicate is started.
        if (key.equals(pendingKeys.get(imageView))) {
            return;
        }
        pendingKeys.put(imageView, key);
        imageView.setImageDrawable(loadingDrawable);
        getExecutor().execute(new LoadTask(this, data, key, imageView, width, height));
    }

    /**
     * Empties the memory cache and deletes the files of the disk folder.
     */
    public void clearCache() {
        if (imageCache != null) {
            imageCache.clear();
            imageCache.clearDisk();
        }
    }

    /**
     * Drops the requests still pending; their results are not shown.
     */
    public void closeCache() {
        pendingKeys.clear();
    }

    protected Executor getExecutor() {
        return ImageExecutors.executor;
    }

    protected String getCacheKey(Object data) {
        return String.valueOf(data);
    }

    protected abstract Bitmap processBitmap(Object data, int width, int height, ImageRequestOptions options);

    private void waitWhileAnimated() {
        synchronized (pauseLock) {
            // Looping on the flag copes with spurious wakeups; an interrupt ends the wait and the
            // load goes ahead.
            while (animated) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void show(ImageView imageView, String key, Bitmap bitmap) {
        // A later loadImage or closeCache changed this view's key, so the result is stale; it
        // stays cached but is not shown, and a null result leaves the placeholder.
        if (!key.equals(pendingKeys.get(imageView))) {
            return;
        }
        pendingKeys.remove(imageView);
        if (bitmap == null) {
            return;
        }
        if (fadeIn) {
            // A transparent ColorDrawable stands in when no placeholder is set, so the transition
            // still has two layers; it cross-fades over 200 ms.
            Drawable start = loadingDrawable != null ? loadingDrawable : new ColorDrawable(0);
            TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{start, new BitmapDrawable(context.getResources(), bitmap)});
            imageView.setImageDrawable(drawable);
            drawable.startTransition(200);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Per-request decode options; no caller sets any, so subclasses get null.
     */
    public static class ImageRequestOptions {
    }

    private static final class LoadTask implements Runnable {
        final ImageCacheBase loader;
        final Object data;
        final String key;
        final WeakReference<ImageView> viewRef;
        final int width;
        final int height;

        LoadTask(ImageCacheBase loader, Object data, String key, ImageView imageView, int width, int height) {
            this.loader = loader;
            this.data = data;
            this.key = key;
            this.viewRef = new WeakReference<>(imageView);
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            // The pause comes first, and the view check after it skips work for views collected
            // during the wait.
            loader.waitWhileAnimated();
            if (viewRef.get() == null) {
                return;
            }
            ImageCache cache = loader.imageCache;
            // A disk hit skips processBitmap; a fresh decode is written to disk as PNG before it
            // is used.
            Bitmap bitmap = cache != null ? cache.getBitmapFromDisk(key) : null;
            if (bitmap == null) {
                bitmap = loader.processBitmap(data, width, height, null);
                if (bitmap != null && cache != null) {
                    cache.putBitmapToDisk(key, bitmap);
                }
            }
            // Disk hits and decodes both enter memory, so the next loadImage for this key is
            // served at once.
            if (bitmap != null && cache != null) {
                cache.putBitmap(key, bitmap);
            }
            // Posted even when bitmap is null, so show can clear the pending key.
            loader.mainHandler.post(new ShowTask(loader, viewRef, key, bitmap));
        }
    }

    private static final class ShowTask implements Runnable {
        final ImageCacheBase loader;
        final WeakReference<ImageView> viewRef;
        final String key;
        final Bitmap bitmap;

        ShowTask(ImageCacheBase loader, WeakReference<ImageView> viewRef, String key, Bitmap bitmap) {
            this.loader = loader;
            this.viewRef = viewRef;
            this.key = key;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            ImageView imageView = viewRef.get();
            if (imageView != null) {
                loader.show(imageView, key, bitmap);
            }
        }
    }
}
