/*
 * Orders ResourceItem entries by their order field rather than orderInTab, using
 * DimensionUtils.compareValues. The StoreManager argument is unused, so the comparator keeps no
 * state.
 */
package com.jalralin.collagemaker.store;

import java.util.Comparator;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.store.catalog.ResourceItem;

class ItemOrderComparatorF implements Comparator<ResourceItem> {
  ItemOrderComparatorF(StoreManager store) {
  }

  @Override
  public int compare(ResourceItem resourceItem, ResourceItem resourceItem2) {
    return DimensionUtils.compareValues(resourceItem.order, resourceItem2.order);
  }
}
