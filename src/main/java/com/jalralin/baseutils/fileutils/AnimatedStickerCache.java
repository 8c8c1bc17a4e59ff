/*
 * Image cache that decodes asset images shrunk by a power-of-two sample size to fit a requested
 * size. There is one shared instance, built through getInstance, which registers a cache with
 * memory caching turned off. The base class runs processBitmap on the executor that getExecutor
 * returns. Decoding makes two passes over the same options object: a bounds-only pass to learn the
 * image size, then a full pass at the chosen sample size.
 */
package com.jalralin.baseutils.fileutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalralin.baseutils.cache.ImageCache.ImageCacheParams;
import com.jalralin.baseutils.cache.ImageCacheBase;
import com.jalralin.baseutils.cache.ImageExecutors;
import com.jalralin.baseutils.cache.ImageCacheBase.ImageRequestOptions;

import java.util.concurrent.Executor;

public class AnimatedStickerCache extends ImageCacheBase {
    private static AnimatedStickerCache instance;

    private AnimatedStickerCache(Context context) {
        super(context);
        ImageCacheParams imageCacheParams = new ImageCacheParams(context, "aniStickerCacge");
        imageCacheParams.memoryCacheEnabled = false;
        imageCacheParams.setMemCacheSizePercent(0.25f);
        addImageCache(context, imageCacheParams);

    }

    //单例模式
    public static AnimatedStickerCache getInstance(Context context) {
        if (instance == null) {
            synchronized (AnimatedStickerCache.class) {
                if (instance == null) {
                    // The context passed on the first call is the one kept; contexts passed by
                    // later callers are ignored.
                    instance = new AnimatedStickerCache(context);
                }
            }
        }
        return instance;
    }

    //返回解码使用的执行器
    @Override
    protected Executor getExecutor() {
        return ImageExecutors.executor;
    }

    //解析Bitmap
    @Override
    protected Bitmap processBitmap(Object data, int reqWidth, int reqHeight, ImageRequestOptions imageRequestOptions) {
        //去掉asset路径前缀
        String path = String.valueOf(data).replace("file:///android_asset/", "");
        //获取context对象，用于解析图片
        Context context = this.context;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sampleSize = 1;
            options.inJustDecodeBounds = true;
            //解析图片，只解析边框，来获取图片的大小
            android.support.design.a.b_2.decodeAsset(context, path, options);
            // BitmapFactory reports -1 for width and height when the bounds pass fails, so a
            // corrupt image skips decoding and the method returns null.
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            //判断图片是否被损坏
            if (outWidth >= 0 && outHeight >= 0) {
                // The larger requested side is the limit for both dimensions: reqWidth 200 and
                // reqHeight 300 give 300.
                int round = Math.round(Math.max((float) reqWidth, (float) reqHeight));
                //图片超过目标尺寸时按2的幂计算采样率
                if (round > 0 && round > 0 && (outHeight > round || outWidth > round)) {
                    int halfHeight = outHeight / 2;
                    int halfWidth = outWidth / 2;
                    // The sample doubles until half of each side, divided by it, is at most the
                    // limit. A 1200x1000 image with limit 300 stops at 2, because 600/2 and 500/2
                    // no longer exceed 300, so it decodes at about 600x500.
                    while (halfHeight / sampleSize > round || halfWidth / sampleSize > round) {
                        sampleSize *= 2;
                    }
                }
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
                //按采样率解码
                Bitmap decoded = android.support.design.a.b_2.decodeAssetWithRetries(context, path, options, 2);
                if (decoded != null) {
                    bitmap = decoded;
                }
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory while decoding is caught here, and null is returned for this
            // image.
            e.printStackTrace();
        }
        return bitmap;
    }
}
