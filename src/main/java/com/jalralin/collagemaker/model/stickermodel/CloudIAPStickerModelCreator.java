/*
 * Rebuilds a CloudIAPStickerModel from stickerId, category, path and scale, the order its
 * writeToParcel uses. columnCount keeps its default.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.os.Parcel;
import android.os.Parcelable;

final class CloudIAPStickerModelCreator implements Parcelable.Creator<CloudIAPStickerModel> {
    public CloudIAPStickerModel createFromParcel(Parcel in) {
        CloudIAPStickerModel model = new CloudIAPStickerModel();
        model.stickerId = in.readInt();
        model.category = in.readInt();
        model.path = in.readString();
        model.scale = in.readFloat();
        return model;
    }

    public CloudIAPStickerModel[] newArray(int size) {
        return new CloudIAPStickerModel[size];
    }
}
