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

/**
 * Loads bitmaps and keeps a soft reference to the first one it produced, so later loads of a
 * compatible size can reuse its memory.
 */
public class BitmapLoader {
    private SoftReference<Bitmap> cachedBitmap;

    /**
     * Returns the cached bitmap only if it still exists, is mutable, and passes canReuse for the
     * bounds already in options. Otherwise it returns null. The lock is taken on the SoftReference
     * object itself.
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
     * Returns null for a null or empty path. A path containing a separator is read as a file, and
     * the two flags pick which native decrypt step runs first. Any other path is treated as an
     * asset name. Each branch makes two passes over the same options: the first with
     * inJustDecodeBounds true, the second with it false. enableBitmapReuse runs between them so
     * canReuse can read outWidth and outHeight from the first pass.
     */
    public Bitmap loadBitmap(Context context, String str, boolean z, boolean z2, String str2) {
        if (TextUtils.isEmpty(str)) {
            Log.e(BitmapLoader.class.getSimpleName(), "getBitmap failed: uri == null");
            return null;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int i = Build.VERSION.SDK_INT;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = true;
        if (str.contains(File.separator)) {
            if (z) {
                byte[] decryptWithKey = GPUImageNativeLibrary.decryptWithKey(str, str2);
                b_2.decodeBytes(decryptWithKey, options);
                enableBitmapReuse(options);
                options.inJustDecodeBounds = false;
                bitmap = b_2.decodeBytes(decryptWithKey, options);
            } else if (z2) {
                byte[] decrypt = GPUImageNativeLibrary.decrypt(context, str);
                b_2.decodeBytes(decrypt, options);
                enableBitmapReuse(options);
                options.inJustDecodeBounds = false;
                bitmap = b_2.decodeBytes(decrypt, options);
            } else {
                b_2.decodeUri(context, PathUtils.toUri(str), options);
                enableBitmapReuse(options);
                options.inJustDecodeBounds = false;
                bitmap = b_2.decodeUri(context, PathUtils.toUri(str), options);
            }
        } else {
            // A ".png" suffix is removed before the asset lookup. For example, "frame.png" becomes
            // "frame".
            if (str.endsWith(".png")) {
                str = str.substring(0, str.lastIndexOf("."));
            }
            byte[] aesDecrypt = GPUImageNativeLibrary.aesDecrypt(context, context.getAssets(), str);
            b_2.decodeBytes(aesDecrypt, options);
            enableBitmapReuse(options);
            options.inJustDecodeBounds = false;
            bitmap = b_2.decodeBytes(aesDecrypt, options);
        }
        // The cache is filled only when it is empty or has been cleared. Later bitmaps never
        // replace a live cached one.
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
        if (softReference != null && CollageUtils.isBitmapValid(softReference.get())) {
            b_2.recycleBitmap(this.cachedBitmap.get());
            this.cachedBitmap = null;
        }
    }

    /**
     * On one branch, reuse needs an exact width and height match with inSampleSize 1. On the
     * other, the decoded size only has to fit the existing allocation. Bytes per pixel are 4 for
     * ARGB_8888, 2 for RGB_565 and ARGB_4444, and 1 otherwise. For example, 100x50 at sample size
     * 1 needs 20000 bytes as ARGB_8888.
     */
    @TargetApi(19)
    private static boolean canReuse(Bitmap bitmap, BitmapFactory.Options options) {
        boolean z = false;
        if (!b_2.isKitKatOrLater()) {
            if (bitmap.getWidth() == options.outWidth && bitmap.getHeight() == options.outHeight && options.inSampleSize == 1) {
                z = true;
            }
            return z;
        }
        int i = options.outWidth;
        int i2 = options.inSampleSize;
        int i3 = (i / i2) * (options.outHeight / i2);
        Bitmap.Config config = bitmap.getConfig();
        int i4 = 4;
        if (config != Bitmap.Config.ARGB_8888) {
            Bitmap.Config config2 = Bitmap.Config.RGB_565;
            i4 = 2;
            if (!(config == config2 || config == Bitmap.Config.ARGB_4444)) {
                Bitmap.Config config3 = Bitmap.Config.ALPHA_8;
                i4 = 1;
            }
        }
        if (i3 * i4 <= bitmap.getAllocationByteCount()) {
            z = true;
        }
        return z;
    }

    /**
     * Always sets inMutable. inBitmap is set only when a compatible cached bitmap exists;
     * otherwise the earlier value in options stays as it was.
     */
    private void enableBitmapReuse(BitmapFactory.Options options) {
        options.inMutable = true;
        Bitmap reusableBitmap = getReusableBitmap(options);
        if (reusableBitmap != null) {
            options.inBitmap = reusableBitmap;
        }
    }
}
