/*
 * Queued task that asks the billing client for details of the given SKUs of one type; results
 * arrive asynchronously at the caller's listener.
 */
package com.jalralin.collagemaker.store.billing;

import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class QuerySkuDetailsTask implements Runnable {
    final String skuType;
    /**
     * Raw list handed straight to setSkusList; holds the SKU strings given to
     * querySkuDetailsAsync.
     */
    final List skus;
    final SkuDetailsResponseListener listener;
    final BillingManager manager;

    QuerySkuDetailsTask(BillingManager manager, List<String> skus, String skuType, SkuDetailsResponseListener listener) {
        this.manager = manager;
        this.skus = skus;
        this.skuType = skuType;
        this.listener = listener;
    }

    @Override
    public void run() {
        // After destroy the request is skipped and the listener is never called.
        if (this.manager.billingClient != null) {
            SkuDetailsParams.Builder a2 = SkuDetailsParams.newBuilder();
            a2.setSkusList(skus);
            a2.setType(skuType);

            SkuDetailsParams params = a2.build();
            this.manager.billingClient.querySkuDetailsAsync(params, listener);
        }
    }
}
