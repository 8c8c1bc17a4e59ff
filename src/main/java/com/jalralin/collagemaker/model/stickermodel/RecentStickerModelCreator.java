package com.jalralin.collagemaker.model.stickermodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads the base field order. The uri field is not parcelled, so it stays null after unparcelling.
 */
final class RecentStickerModelCreator implements Parcelable.Creator<RecentStickerModel> {
    public RecentStickerModel createFromParcel(Parcel in) {
        RecentStickerModel model = new RecentStickerModel();
        model.stickerId = in.readInt();
        model.category = in.readInt();
        model.path = in.readString();
        model.scale = in.readFloat();
        return model;
    }

    public RecentStickerModel[] newArray(int size) {
        return new RecentStickerModel[size];
    }
}
