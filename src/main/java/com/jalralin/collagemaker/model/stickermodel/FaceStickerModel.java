/*
 * Sticker model resolved from stickerId through DimensionUtils.getResourceUri and sized by the
 * three-column width that StickerHandler computes for category 9.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;

import com.jalralin.baseutils.fileutils.DimensionUtils;

import java.util.ArrayList;

public class FaceStickerModel extends BaseStickerModel {
    {
        new ArrayList<>();
        category = 9;
    }

    /**
     * Caches the resolved Uri's string in path, or an empty string when none is found, and returns
     * it.
     */
    public String resolvePath(Context context) {
        Uri uri = DimensionUtils.getResourceUri(context, stickerId);
        path = (uri == null ? "" : uri.toString());
        return path;
    }

    public int getCategory() {
        return StickerHandler.getStickerWidth(category);
    }

    public Uri resolveUri(Context context) {
        return DimensionUtils.getResourceUri(context, stickerId);
    }

    public static final Parcelable.Creator<FaceStickerModel> CREATOR = new FaceStickerModelCreator();
}
