/*
 * Base adapter for thumbnail lists. It turns a drawable resource id into a bitmap and reuses
 * bitmaps held in the sticker image cache, keyed by the resource's URI string. Subclasses supply
 * the views and binding. The static thumbWidth and thumbHeight are shared by every subclass and
 * must be set positive before loadThumbnail returns any bitmap.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.TouchDimListener;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.model.stickermodel.StickerHandler;

public abstract class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    /**
     * Static, so setting the size in one subclass changes it for every thumbnail adapter.
     */
    protected static int thumbWidth;
    protected static int thumbHeight;

    protected final Context context;
    protected final LayoutInflater inflater;

    protected ImageCache imageCache;
    protected OnThumbnailListener listener;
    protected TouchDimListener helper;

    public interface OnThumbnailListener {}

    public ThumbnailAdapter(Context context) {
        this.context = context;
        this.helper = new TouchDimListener();
        this.inflater = LayoutInflater.from(context);
        this.imageCache = StickerHandler.getImageCache(context);
    }

    public void setListener(OnThumbnailListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null when the URI is null, when either size is not positive, or when decoding yields
     * no bitmap.
     */
    protected Bitmap loadThumbnail(int resourceId) {
        Uri uri = DimensionUtils.getResourceUri(context, resourceId);

        Bitmap bitmap = null;

        if (uri != null && thumbWidth > 0 && thumbHeight > 0) {
            bitmap = imageCache.getBitmap(uri.toString());

            // A cached bitmap that fails isBitmapValid is decoded again at thumbWidth by
            // thumbHeight and stored under the same key, replacing the old entry.
            if (!CollageUtils.isBitmapValid(bitmap)) {
                bitmap = CollageUtils.decodeSampledBitmap(
                        context, thumbWidth, thumbHeight, uri);

                if (bitmap != null) {
                    imageCache.putBitmap(uri.toString(), bitmap);
                }
            }
        }

        return bitmap;
    }

}
