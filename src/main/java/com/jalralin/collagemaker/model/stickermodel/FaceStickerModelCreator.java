package com.jalralin.collagemaker.model.stickermodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads two ints and a string, then the float scale. This layout is the one
 * BaseStickerModel.writeToParcel writes.
 */
final class FaceStickerModelCreator implements Parcelable.Creator<FaceStickerModel> {
    public FaceStickerModel createFromParcel(Parcel in) {
        FaceStickerModel model = new FaceStickerModel();
        model.stickerId = in.readInt();
        model.category = in.readInt();
        model.path = in.readString();
        model.scale = in.readFloat();
        return model;
    }

    public FaceStickerModel[] newArray(int size) {
        return new FaceStickerModel[size];
    }
}
