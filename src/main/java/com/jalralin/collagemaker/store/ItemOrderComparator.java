/*
 * Orders StoreItem objects by their order field through DimensionUtils.compareValues; the
 * StoreManager passed to the constructor is neither stored nor used.
 */
package com.jalralin.collagemaker.store;

import java.util.Comparator;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.store.catalog.StoreItem;

class ItemOrderComparator implements Comparator {
  ItemOrderComparator(StoreManager tmp) {
  }

  @Override
  public int compare(Object o1, Object o2) {
    StoreItem item1 = (StoreItem) o1;
    StoreItem item2 = (StoreItem) o2;
    return DimensionUtils.compareValues(item1.order, item2.order);
  }
}
