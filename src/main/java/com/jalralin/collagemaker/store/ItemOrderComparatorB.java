/*
 * Orders store items by orderInTab through DimensionUtils.compareValues. DownloadStatusListener
 * uses it to sort the package list after a download completes.
 */
package com.jalralin.collagemaker.store;

import java.util.Comparator;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.store.catalog.StoreItem;

class ItemOrderComparatorB implements Comparator<StoreItem> {
  ItemOrderComparatorB(DownloadStatusListener downloadStatusListener) {
  }

  @Override
  public int compare(StoreItem storeItem, StoreItem storeItem2) {
    return DimensionUtils.compareValues(storeItem.orderInTab, storeItem2.orderInTab);
  }
}
