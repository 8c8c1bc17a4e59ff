/*
 * Fills StoreManager.priceTexts with the price string of each SKU that a successful SKU details
 * query returns. StoreMessageHandler checks that map so it does not query SKUs whose price is
 * already known.
 */
package com.jalralin.collagemaker.store;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import base.app.basic.helpers.AbTestPrefs;

class SkuDetailsListener implements SkuDetailsResponseListener {
  final StoreManager manager;

  SkuDetailsListener(StoreManager tmp) {
    manager = tmp;
  }

  @Override
  public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
    AbTestPrefs.logValue("code = ", responseCode, "CloudStoreManager");
    // A nonzero code, a null list or an empty list leaves priceTexts unchanged.
    if (responseCode == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
      for (SkuDetails skuDetail : skuDetailsList) {
        // Stores the price under the SKU in priceTexts.
        manager.priceTexts.put(skuDetail.getSku(), skuDetail.getPrice());
      }
    }
  }
}
