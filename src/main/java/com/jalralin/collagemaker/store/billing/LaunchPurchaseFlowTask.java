/*
 * Queued task that builds BillingFlowParams and opens the purchase screen on the given activity.
 * The outcome reaches the PurchasesUpdatedListener given to BillingManager's constructor, not this
 * task.
 */
package com.jalralin.collagemaker.store.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.jalralin.baseutils.fileutils.LogUtils;

import java.util.ArrayList;

class LaunchPurchaseFlowTask implements Runnable {
    final String sku;
    /**
     * Passed to setOldSkus; the log reports only whether it is non-null, and launchPurchaseFlow
     * always passes null.
     */
    final ArrayList skus;
    final Activity activity;
    final String oldSku;
    final BillingManager manager;

    LaunchPurchaseFlowTask(BillingManager manager, ArrayList<String> skus, String sku, String oldSku, Activity activity) {
        this.manager = manager;
        this.skus = skus;
        this.sku = sku;
        this.oldSku = oldSku;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.manager.billingClient != null) {
            LogUtils.debug("BillingManager", "Launching in-app purchase flow. Replace old SKU? " + (this.skus != null));
            BillingFlowParams.Builder a2 = BillingFlowParams.newBuilder();
            a2.setSku(this.sku);
            // The value stored as oldSku becomes the flow's type; RetryPurchaseListener passes
            // inapp there.
            a2.setType(this.oldSku);
            a2.setOldSkus(skus);
            BillingFlowParams params = a2.build();
            this.manager.billingClient.launchBillingFlow(this.activity, params);
        }
    }
}
