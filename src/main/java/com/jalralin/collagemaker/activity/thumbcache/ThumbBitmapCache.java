/*
 * Thumbnail cache that turns each request's data into a string and decodes it at the requested
 * width and height through b_2.decodeSampledBitmap, leaving key handling to ImageCacheBase.
 */
package com.jalralin.collagemaker.activity.thumbcache;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.ImageCacheBase;

public class ThumbBitmapCache extends ImageCacheBase {

    public ThumbBitmapCache(Context context) {
        super(context);
    }

    @Override
    protected Bitmap processBitmap(Object data, int width, int height,
                                   ImageCacheBase.ImageRequestOptions imageRequestOptions) {
        return android.support.design.a.b_2.decodeSampledBitmap(
                this.context, String.valueOf(data), width, height);
    }
}
