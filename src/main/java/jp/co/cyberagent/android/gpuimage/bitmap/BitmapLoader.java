/*
 * Decodes a bitmap either from a path (decrypted with a caller-given key, decrypted through the
 * context, or read as a URI) or from an asset name, and keeps the first successful result in a
 * soft reference. Each load runs two passes with the same options: a bounds-only pass, then
 * enableBitmapReuse, then the full decode. enableBitmapReuse asks getReusableBitmap and canReuse
 * whether the cached bitmap fits the new size. recycle releases the cached bitmap and empties the
 * cache.
 */
package jp.co.cyberagent.android.gpuimage.bitmap;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.config.CollageUtils;

import java.io.File;
import java.lang.ref.SoftReference;

import android.support.design.a.b_2;
import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class BitmapLoader {
    /**
     * Reuse candidate, held softly so the garbage collector may clear it under memory pressure;
     * every reader therefore treats get() returning null as an empty cache.
     */
    private SoftReference<Bitmap> cachedBitmap;

    /**
     * Returns the cached bitmap only when it is still reachable, mutable and large enough for
     * options according to canReuse, otherwise null. The get() checks inside the lock repeat the
     * outer one because the soft reference can be cleared between calls.
     */
    private Bitmap getReusableBitmap(BitmapFactory.Options options) {
        SoftReference<Bitmap> softReference = this.cachedBitmap;
        Bitmap bitmap = null;
        if (softReference != null && softReference.get() != null) {
            synchronized (this.cachedBitmap) {
                if (this.cachedBitmap.get() != null && this.cachedBitmap.get().isMutable() && canReuse(this.cachedBitmap.get(), options)) {
                    bitmap = this.cachedBitmap.get();
                }
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Returns null for a null or empty path. A path containing File.separator is read as a file:
     * useKey takes precedence over encrypted, and with neither set the path is read as a URI. Any
     * other path is an asset name, so "frame.png" becomes "frame" before aesDecrypt.
     */
    public Bitmap loadBitmap(Context context, String path, boolean useKey, boolean encrypted, String key) {
        if (TextUtils.isEmpty(path)) {
            Log.e(BitmapLoader.class.getSimpleName(), "getBitmap failed: uri == null");
            return null;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int sdkInt = Build.VERSION.SDK_INT;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Each branch decodes twice. This flag marks the first pass as bounds-only, so that
        // outWidth and outHeight can be read by canReuse before the flag is cleared for the real
        // decode.
        options.inJustDecodeBounds = true;
        if (path.contains(File.separator)) {
            if (useKey) {
                byte[] decryptWithKey = GPUImageNativeLibrary.decryptWithKey(path, key);
                b_2.decodeBytes(decryptWithKey, options);
                enableBitmapReuse(options);
                options.inJustDecodeBounds = false;
                bitmap = b_2.decodeBytes(decryptWithKey, options);
            } else if (encrypted) {
                byte[] decrypt = GPUImageNativeLibrary.decrypt(context, path);
                b_2.decodeBytes(decrypt, options);
                enableBitmapReuse(options);
                options.inJustDecodeBounds = false;
                bitmap = b_2.decodeBytes(decrypt, options);
            } else {
                b_2.decodeUri(context, PathUtils.toUri(path), options);
                enableBitmapReuse(options);
                options.inJustDecodeBounds = false;
                bitmap = b_2.decodeUri(context, PathUtils.toUri(path), options);
            }
        } else {
            if (path.endsWith(".png")) {
                path = path.substring(0, path.lastIndexOf("."));
            }
            byte[] aesDecrypt = GPUImageNativeLibrary.aesDecrypt(context, context.getAssets(), path);
            b_2.decodeBytes(aesDecrypt, options);
            enableBitmapReuse(options);
            options.inJustDecodeBounds = false;
            bitmap = b_2.decodeBytes(aesDecrypt, options);
        }
        // Only an empty or cleared cache is filled, so the first successful bitmap stays the reuse
        // candidate until recycle or garbage collection.
        if (bitmap != null) {
            SoftReference<Bitmap> softReference = this.cachedBitmap;
            if (softReference == null || softReference.get() == null) {
                this.cachedBitmap = new SoftReference<>(bitmap);
            }
        }
        return bitmap;
    }

    public void recycle() {
        SoftReference<Bitmap> softReference = this.cachedBitmap;
        // When CollageUtils.isBitmapValid rejects the cached bitmap, nothing happens and the
        // reference is kept.
        if (softReference != null && CollageUtils.isBitmapValid(softReference.get())) {
            b_2.recycleBitmap(this.cachedBitmap.get());
            this.cachedBitmap = null;
        }
    }

    /**
     * Decides whether bitmap can hold a decode of the size in options. When b_2.isKitKatOrLater()
     * is false, width and height must match exactly and inSampleSize must be 1. Otherwise the
     * needed bytes must fit the allocation: 1000x800 at inSampleSize 2 needs 500*400 pixels * 4
     * bytes = 800000 bytes for ARGB_8888.
     */
    @TargetApi(19)
    private static boolean canReuse(Bitmap bitmap, BitmapFactory.Options options) {
        boolean reusable = false;
        if (!b_2.isKitKatOrLater()) {
            if (bitmap.getWidth() == options.outWidth && bitmap.getHeight() == options.outHeight && options.inSampleSize == 1) {
                reusable = true;
            }
            return reusable;
        }
        int width = options.outWidth;
        int sampleSize = options.inSampleSize;
        int pixelCount = (width / sampleSize) * (options.outHeight / sampleSize);
        Bitmap.Config config = bitmap.getConfig();
        int bytesPerPixel = 4;
        // RGB_565 and ARGB_4444 count 2 bytes per pixel; any other non-ARGB_8888 config, including
        // a null config, counts 1.
        if (config != Bitmap.Config.ARGB_8888) {
            bytesPerPixel = 2;
            if (!(config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444)) {
                bytesPerPixel = 1;
            }
        }
        if (pixelCount * bytesPerPixel <= bitmap.getAllocationByteCount()) {
            reusable = true;
        }
        return reusable;
    }

    /**
     * Requests a mutable result, because getReusableBitmap only reuses mutable bitmaps, and
     * attaches the cached bitmap as inBitmap when it fits. This must run after the bounds pass,
     * because canReuse reads outWidth and outHeight.
     */
    private void enableBitmapReuse(BitmapFactory.Options options) {
        options.inMutable = true;
        Bitmap reusableBitmap = getReusableBitmap(options);
        if (reusableBitmap != null) {
            options.inBitmap = reusableBitmap;
        }
    }
}
