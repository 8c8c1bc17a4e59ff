/*
 * Orders store items by their order field using DimensionUtils.compareValues. The StoreManager
 * argument is ignored, so the comparator keeps no state.
 */
package com.jalralin.collagemaker.store;

import java.util.Comparator;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.store.catalog.StoreItem;

class ItemRankComparatorA implements Comparator<StoreItem> {
  ItemRankComparatorA(StoreManager store) {
  }

  @Override
  public int compare(StoreItem storeItem, StoreItem storeItem2) {
    return DimensionUtils.compareValues(storeItem.order, storeItem2.order);
  }
}
