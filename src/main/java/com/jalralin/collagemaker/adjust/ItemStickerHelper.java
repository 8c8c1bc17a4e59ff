/*
 * Chooses a display scale for a sticker from its path. Loads sticker bitmaps through two
 * process-wide maps keyed by the URI string, one for decoded bitmaps and one for the decode
 * options used.
 */
package com.jalralin.collagemaker.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.config.CollageUtils;

public class ItemStickerHelper {
  public static final ArrayMap<String, BitmapFactory.Options> optionsCache = new ArrayMap<>();
  public static final ArrayMap<String, Bitmap> bitmapCache = new ArrayMap<>();

  public static float getStickerScale(String path) {
    if (TextUtils.isEmpty(path)) return 0.13f;
    float scale = path.contains("right_top_corner_mark") ? 0.43f :
        path.contains("sticker_") || path.contains(".sticker") || path.contains
            ("file:///android_asset/") ? 0.35f : 0.13f;
    return scale;
  }

  public static Bitmap loadEmojiBitmap(Context context, Uri uri) {
    if (uri == null) return null;
    // A cached bitmap is reused only while isBitmapValid accepts it; otherwise the bitmap is
    // decoded again and the entry replaced.
    Bitmap cached = bitmapCache.get(uri.toString());
    if (CollageUtils.isBitmapValid(cached))
      return cached;
    Bitmap bitmap = null;
    LogUtils.log("ItemStickerHelper", "Get Emoji Bitmap From Disk!");
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 1;
    if (TextUtils.isEmpty(uri.toString())) {
      LogUtils.log("ItemStickerHelper", "loadBitmap failed: uri == null");
    } else if (uri.toString().startsWith("file:///android_asset/")) {
      bitmap = android.support.design.a.b_2.decodeAssetWithRetries(context, uri.toString().replaceAll
          ("file:///android_asset/", ""), options, 2);
    } else {
      try {
        bitmap = CollageUtils.decodeBitmapWithRetry(context, uri, options, 1);
      } catch (OutOfMemoryError oom) {
        oom.printStackTrace();
        System.gc();
        try {
          bitmap = CollageUtils.decodeBitmapWithRetry(context, uri, options, 2);
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
        }
      }
    }
    // Options are stored even when decoding failed, while only a valid bitmap is cached, so a null
    // return leaves no bitmap entry.
    optionsCache.put(uri.toString(), options);
    if (CollageUtils.isBitmapValid(bitmap)) {
      if (CollageUtils.isBitmapValid(bitmap)) {
        LogUtils.log("ItemStickerHelper", "Add Emoji Bitmap To Cache!");
        bitmapCache.put(uri.toString(), bitmap);
      }

    }
    return bitmap;
  }
}
