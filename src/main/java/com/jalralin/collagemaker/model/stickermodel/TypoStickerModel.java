/*
 * Sticker model resolved from stickerId through DimensionUtils.getResourceUri and sized with the
 * three-column width StickerHandler gives category 11.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;

import com.jalralin.baseutils.fileutils.DimensionUtils;

public class TypoStickerModel extends BaseStickerModel {
    {
        category = 11;
    }

    /**
     * Stores the resolved string in path, or an empty string when no Uri is found, and returns it.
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

    public static final Parcelable.Creator<TypoStickerModel> CREATOR = new TypoStickerModelCreator();
}
