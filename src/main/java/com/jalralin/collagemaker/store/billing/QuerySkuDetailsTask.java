package com.jalralin.collagemaker.store.billing;

import com.android.billingclient.api.E;
import com.android.billingclient.api.F;

import java.util.List;

class QuerySkuDetailsTask implements Runnable {
    final String skuType;
    final List skus;
    final F listener;
    final BillingManager manager;

    QuerySkuDetailsTask(BillingManager manager, List<String> skus, String skuType, F listener) {
        this.manager = manager;
        this.skus = skus;
        this.skuType = skuType;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.manager.billingClient != null) {
            E.a_2 a2 = E.c();
            a2.a(skus);
            a2.a(skuType);

            E params = a2.a();
            this.manager.billingClient.a(params, listener);
        }
    }
}
