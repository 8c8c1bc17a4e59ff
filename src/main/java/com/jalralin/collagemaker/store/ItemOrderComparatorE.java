/*
 * Orders BackgroundItem entries by orderInTab through DimensionUtils.compareValues. The
 * constructor argument is not kept, so every instance is stateless and interchangeable.
 */
package com.jalralin.collagemaker.store;

import java.util.Comparator;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.store.catalog.BackgroundItem;

class ItemOrderComparatorE implements Comparator<BackgroundItem> {
  ItemOrderComparatorE(StoreManager store) {
  }

  @Override
  public int compare(BackgroundItem backgroundItem, BackgroundItem backgroundItem2) {
    return DimensionUtils.compareValues(backgroundItem.orderInTab, backgroundItem2.orderInTab);
  }
}
