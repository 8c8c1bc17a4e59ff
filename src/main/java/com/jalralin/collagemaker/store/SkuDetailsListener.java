package com.jalralin.collagemaker.store;

import java.util.List;

import common.text.format.helper.AbTestPrefs;

class SkuDetailsListener implements com.android.billingclient.api.F {
  final StoreManager manager;

  SkuDetailsListener(StoreManager tmp) {
    manager = tmp;
  }

  @Override
  public void a(int responseCode, List<com.android.billingclient.api.C> skuDetailsList) {
    AbTestPrefs.logValue("code = ", responseCode, "CloudStoreManager");
    // Only a success code with a non-empty list updates the price cache; other results leave it
    // unchanged.
    if (responseCode == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
      for (com.android.billingclient.api.C skuDetail : skuDetailsList) {
        // Stores skuDetail.a() under skuDetail.b() in priceTexts.
        manager.priceTexts.put(skuDetail.b(), skuDetail.a());
      }
    }
  }
}
