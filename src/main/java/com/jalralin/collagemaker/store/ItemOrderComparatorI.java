/*
 * Orders StickerItem entries by orderInTab using DimensionUtils.compareValues. The StoreManager
 * passed to the constructor is discarded, so instances keep no state.
 */
package com.jalralin.collagemaker.store;

import java.util.Comparator;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.store.catalog.StickerItem;

class ItemOrderComparatorI implements Comparator<StickerItem> {
  ItemOrderComparatorI(StoreManager store) {
  }

  @Override
  public int compare(StickerItem storeItem, StickerItem storeItem2) {
    return DimensionUtils.compareValues(storeItem.orderInTab, storeItem2.orderInTab);
  }
}
