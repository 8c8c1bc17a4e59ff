/*
 * Process-wide cache of Typeface objects keyed by path, which loads each path once, either from
 * the file system or from assets.
 */
package com.jalralin.baseutils.fileutils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    //从缓存中获得字体样式
    public static Typeface getTypeface(Context context, String path) {
        Typeface typeface;
        if (!cache.containsKey(path)) {
            // The key is checked again inside the lock, so two threads missing the same path load
            // it only once.
            synchronized (cache) {
                if (!cache.containsKey(path)) {
                    try {
                        if (PathUtils.isLocalPath(path)) {
                            typeface = Typeface.createFromFile(path);
                        } else {
                            typeface = Typeface.createFromAsset(context.getAssets(), path);
                        }
                        cache.put(path, typeface);
                    } catch (Exception e) {
                        // A failed load is logged and returns null without caching anything, so
                        // the next call for that path tries again.
                        LogUtils.warn("Typefaces", "Could not get typeface '" + path + "' because " + e.getMessage());
                        return null;
                    }
                }
            }
        }
        return cache.get(path);
    }
}
