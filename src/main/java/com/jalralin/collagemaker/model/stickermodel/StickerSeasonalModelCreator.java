package com.jalralin.collagemaker.model.stickermodel;

import android.os.Parcel;
import android.os.Parcelable;

final class StickerSeasonalModelCreator implements Parcelable.Creator {
  public final Object createFromParcel(Parcel parcel) {
    // Fields are read in the order stickerId, category, storage, path, so the writing side must
    // write them in that same order or every later value shifts.
    StickerSeasonalModel stickerSeasonalModel = new StickerSeasonalModel();
    stickerSeasonalModel.stickerId = parcel.readInt();
    stickerSeasonalModel.category = parcel.readInt();
    stickerSeasonalModel.storage = parcel.readInt();
    stickerSeasonalModel.path = parcel.readString();
    return stickerSeasonalModel;
  }

  /**
   * Returns a typed array so Parcel can hand back StickerSeasonalModel[] rather than Object[].
   */
  public final Object[] newArray(int size) {
    return new StickerSeasonalModel[size];
  }
}
