/*
 * Queued task that reads owned subscriptions and then in-app purchases from the billing client
 * synchronously. It reports each result to the manager's QueryCallback and logs how long each
 * query took.
 */
package com.jalralin.collagemaker.store.billing;

import com.android.billingclient.api.Purchase;
import com.jalralin.baseutils.fileutils.LogUtils;

class QueryPurchasesTask implements Runnable {
    final BillingManager manager;

    QueryPurchasesTask(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (this.manager.billingClient != null) {
            long time = System.currentTimeMillis();
            // Support is rechecked only while the cached flag is false; once true it is not
            // checked again for this manager.
            if (!this.manager.subsSupported) this.manager.subsSupported = manager.areSubscriptionsSupported2();
            if (!this.manager.subsSupported) {
                LogUtils.warn("BillingManager", "The subscriptions unsupported");
            } else {
                Purchase.PurchasesResult result = this.manager.billingClient.queryPurchases("subs");
                LogUtils.info("BillingManager", "Querying subscriptions elapsed time: "
                        + (System.currentTimeMillis() - time) + "ms");
                LogUtils.info("BillingManager", "Querying subscriptions result code: " + result.getResponseCode());
                // With no listener set, the query still runs but its result is discarded.
                if (this.manager.listener != null) {
                    this.manager.listener.onQueryFinished("subs", result.getResponseCode(), result.getPurchasesList());
                }
            }
        }

        // The inapp query runs whether or not subscriptions were supported, so a listener sees
        // subs before inapp when both are reported.
        if (this.manager.billingClient != null) {
            long time = System.currentTimeMillis();
            Purchase.PurchasesResult result = this.manager.billingClient.queryPurchases("inapp");
            LogUtils.info("BillingManager", "getInAppPurchases success, response code:" + result.getResponseCode());
            LogUtils.info("BillingManager", "Querying inapp purchases elapsed time: "
                    + (System.currentTimeMillis() - time) + "ms");
            if (this.manager.listener != null) {
                this.manager.listener.onQueryFinished("inapp", result.getResponseCode(), result.getPurchasesList());
            }
        }
    }
}
