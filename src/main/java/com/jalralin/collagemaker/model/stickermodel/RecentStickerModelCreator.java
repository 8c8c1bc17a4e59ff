/*
 * Rebuilds a RecentStickerModel and restores its uri, so resolveUri and resolvePath work on the
 * copy.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads the base field order, then the uri that RecentStickerModel writes after them.
 */
final class RecentStickerModelCreator implements Parcelable.Creator<RecentStickerModel> {
    public RecentStickerModel createFromParcel(Parcel in) {
        RecentStickerModel model = new RecentStickerModel();
        model.stickerId = in.readInt();
        model.category = in.readInt();
        model.path = in.readString();
        model.scale = in.readFloat();
        // Uri's class loader lets readParcelable find the Uri creator, and a null written by
        // writeParcelable reads back as null.
        model.uri = in.readParcelable(Uri.class.getClassLoader());
        return model;
    }

    public RecentStickerModel[] newArray(int size) {
        return new RecentStickerModel[size];
    }
}
