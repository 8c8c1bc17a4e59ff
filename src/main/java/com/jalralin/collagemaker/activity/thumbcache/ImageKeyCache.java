/*
 * Image cache that decodes each requested item at the requested width and height through
 * b_2.decodeSampledBitmap, keying entries by resource name plus timestamp.
 */
package com.jalralin.collagemaker.activity.thumbcache;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.ImageCacheBase;
import com.jalralin.collagemaker.appdata.ResourceItem;

public class ImageKeyCache extends ImageCacheBase {

    public ImageKeyCache(Context context) {
        super(context);
    }

    @Override
    protected Bitmap processBitmap(Object data, int width, int height,
                                   ImageCacheBase.ImageRequestOptions imageRequestOptions) {
        return android.support.design.a.b_2.decodeSampledBitmap(
                context, data, width, height);
    }

    @Override
    protected String getCacheKey(Object data) {
        // A ResourceItem's key joins its name and timestamp, so a changed timestamp gives a new
        // entry; any other data, null included, is keyed by its string form, e.g. "null".
        if (data != null && data instanceof ResourceItem) {
            return ((ResourceItem) data).getName() + ((ResourceItem) data).getTimestamp();
        } else {
            return String.valueOf(data);
        }
    }
}
