/*
 * Orders FontItem entries by orderInTab with DimensionUtils.compareValues. The StoreManager passed
 * in is ignored, so the comparator holds no state.
 */
package com.jalralin.collagemaker.store;

import java.util.Comparator;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.store.catalog.FontItem;

class ItemOrderComparatorC implements Comparator<FontItem> {
  ItemOrderComparatorC(StoreManager store) {
  }

  @Override
  public int compare(FontItem fontItem, FontItem fontItem2) {
    return DimensionUtils.compareValues(fontItem.orderInTab, fontItem2.orderInTab);
  }
}
