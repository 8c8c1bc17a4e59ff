package com.jalralin.collagemaker.model.stickermodel;

import android.os.Parcel;
import android.os.Parcelable;

final class TypoStickerModelCreator implements Parcelable.Creator {
  public final Object createFromParcel(Parcel parcel) {
    // Fields are read in the order stickerId, category, path, as BaseStickerModel writes them.
    TypoStickerModel typoStickerModel = new TypoStickerModel();
    typoStickerModel.stickerId = parcel.readInt();
    typoStickerModel.category = parcel.readInt();
    typoStickerModel.path = parcel.readString();
    return typoStickerModel;
  }

  /**
   * Returns a typed array of TypoStickerModel, not Object.
   */
  public final Object[] newArray(int size) {
    return new TypoStickerModel[size];
  }
}
