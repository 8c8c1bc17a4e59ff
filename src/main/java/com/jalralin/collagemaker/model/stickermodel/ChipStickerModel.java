/*
 * Sticker model that adds a text and a position to the base fields and writes both to the parcel
 * after the base layout.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalralin.baseutils.fileutils.DimensionUtils;

public class ChipStickerModel extends BaseStickerModel {
    String text;
    PointF position;

    {
        position = new PointF(0, 0);
        text = "";
        // Code 10 replaces the base default of 9, and the Creator then overwrites it with the
        // parceled value.
        category = 10;
    }

    public int getCategory() {
        return StickerHandler.getStickerWidth(category);
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(stickerId);
        out.writeInt(category);
        out.writeString(path);
        out.writeFloat(scale);
        // Position and text follow the four base fields, and ChipStickerModelCreator must read
        // them in this same order.
        out.writeFloat(position.x);
        out.writeFloat(position.y);
        out.writeString(text);
    }

    public Uri resolveUri(Context context) {
        return DimensionUtils.getResourceUri(context, stickerId);
    }

    @Override
    public String resolvePath(Context context) {
        Uri uri = DimensionUtils.getResourceUri(context, stickerId);
        path = (uri == null ? "" : uri.toString());
        return path;
    }

    public static final Parcelable.Creator<ChipStickerModel> CREATOR = new ChipStickerModelCreator();
}
