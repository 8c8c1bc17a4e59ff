/*
 * Rebuilds an EmojiStickerModel from stickerId, category, path and scale, the layout the inherited
 * base writeToParcel writes.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.os.Parcel;
import android.os.Parcelable;

final class EmojiStickerModelCreator implements Parcelable.Creator<EmojiStickerModel> {
    public EmojiStickerModel createFromParcel(Parcel in) {
        EmojiStickerModel model = new EmojiStickerModel();
        model.stickerId = in.readInt();
        // Overwrites the category 2 set by the instance initializer.
        model.category = in.readInt();
        model.path = in.readString();
        model.scale = in.readFloat();
        return model;
    }

    public EmojiStickerModel[] newArray(int size) {
        return new EmojiStickerModel[size];
    }
}
