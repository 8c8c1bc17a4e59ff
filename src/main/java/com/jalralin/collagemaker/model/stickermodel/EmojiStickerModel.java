/*
 * Emoji sticker model identified by stickerId. Its path and Uri come from
 * DimensionUtils.getResourceUri, and its size is the five-column width for category 2.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;

import com.jalralin.baseutils.fileutils.DimensionUtils;

public class EmojiStickerModel extends BaseStickerModel {
    {
        category = 2;
    }

    /**
     * Also stores the result in path, as an empty string when no Uri is found.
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

    public static final Parcelable.Creator<EmojiStickerModel> CREATOR = new EmojiStickerModelCreator();
}
