package com.jalralin.collagemaker.model.stickermodel;

import android.os.Parcel;
import android.os.Parcelable;

final class TypoStickerModelCreator implements Parcelable.Creator {
  public final Object createFromParcel(Parcel parcel) {
    // Fields are read in the order type, resourceId, name, so the writing side must write them in
    // exactly that order.
    TypoStickerModel typoStickerModel = new TypoStickerModel();
    typoStickerModel.type = parcel.readInt();
    typoStickerModel.resourceId = parcel.readInt();
    typoStickerModel.name = parcel.readString();
    return typoStickerModel;
  }

  /**
   * Returns a typed array of TypoStickerModel, not Object.
   */
  public final Object[] newArray(int size) {
    return new TypoStickerModel[size];
  }
}
