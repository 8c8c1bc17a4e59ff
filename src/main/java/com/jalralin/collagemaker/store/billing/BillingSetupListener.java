/*
 * Connection callback for BillingManager: on success it runs the queued tasks, on failure it
 * leaves them queued and offers a retry dialog.
 */
package com.jalralin.collagemaker.store.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClientStateListener;
import com.jalralin.baseutils.fileutils.LogUtils;

class BillingSetupListener implements BillingClientStateListener {
    final String sku;
    final Activity activity;
    final BillingManager manager;

    BillingSetupListener(BillingManager manager, Activity activity, String sku) {
        this.manager = manager;
        this.activity = activity;
        this.sku = sku;
    }

    @Override
    public void onBillingSetupFinished(int resultCode) {
        LogUtils.debug("BillingManager", "Setup finished. Response code: " + resultCode);

        // A destroyed manager has a null client, so late callbacks do nothing.
        if (this.manager.billingClient == null) {
            return;
        }

        if (resultCode == 0) {
            this.manager.drainPendingRunnables();
        } else {
            // Tasks stay queued for a later successful connection; with a null activity or sku no
            // dialog appears.
            this.manager.showPurchaseFailedDialog(this.activity, this.sku);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
