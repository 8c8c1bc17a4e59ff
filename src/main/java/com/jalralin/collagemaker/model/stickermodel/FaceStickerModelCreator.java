package com.jalralin.collagemaker.model.stickermodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads three ints and strings, then an array list. This layout is not the one
 * BaseStickerModel.writeToParcel writes.
 */
final class FaceStickerModelCreator implements Parcelable.Creator<FaceStickerModel> {
    public FaceStickerModel createFromParcel(Parcel in) {
        FaceStickerModel model = new FaceStickerModel();
        model.stickerId = in.readInt();
        model.category = in.readInt();
        model.path = in.readString();
        in.readArrayList(ClassLoader.getSystemClassLoader());
        return model;
    }

    public FaceStickerModel[] newArray(int size) {
        return new FaceStickerModel[size];
    }
}
