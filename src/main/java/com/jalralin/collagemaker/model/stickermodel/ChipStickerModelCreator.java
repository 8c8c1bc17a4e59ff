/*
 * Rebuilds a ChipStickerModel by reading seven values in the order ChipStickerModel.writeToParcel
 * writes them.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.os.Parcel;
import android.os.Parcelable;

final class ChipStickerModelCreator implements Parcelable.Creator<ChipStickerModel> {
    public ChipStickerModel createFromParcel(Parcel in) {
        ChipStickerModel model = new ChipStickerModel();
        model.stickerId = in.readInt();
        model.category = in.readInt();
        model.path = in.readString();
        model.scale = in.readFloat();
        // Writes into the PointF that the model's instance initializer created, so no new point is
        // needed.
        model.position.x = in.readFloat();
        model.position.y = in.readFloat();
        model.text = in.readString();
        return model;
    }

    public ChipStickerModel[] newArray(int size) {
        return new ChipStickerModel[size];
    }
}
