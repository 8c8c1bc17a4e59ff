/*
 * Sticker model backed by a stored Uri instead of stickerId. Its path and Uri both come from that
 * field, and its size is a quarter of the screen width.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class RecentStickerModel extends BaseStickerModel {
    {
        category = 8;
    }

    /**
     * Leaves path unchanged; a null uri gives an empty string.
     */
    public String resolvePath(Context context) {
        return uri != null ? uri.toString() : "";
    }

    public int getCategory() {
        return StickerHandler.getStickerWidth(category);
    }

    public Uri resolveUri(Context context) {
        return uri;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(uri, flags);
    }

    public static final Parcelable.Creator<RecentStickerModel> CREATOR = new RecentStickerModelCreator();
}
