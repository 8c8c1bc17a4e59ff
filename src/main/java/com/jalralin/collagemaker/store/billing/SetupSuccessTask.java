/*
 * First task queued by BillingManager's constructor, so it runs on the first successful setup.
 */
package com.jalralin.collagemaker.store.billing;

import com.jalralin.baseutils.fileutils.LogUtils;

class SetupSuccessTask implements Runnable {
    final boolean refresh;
    final BillingManager manager;

    SetupSuccessTask(BillingManager manager, boolean refresh) {
        this.manager = manager;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        LogUtils.debug("BillingManager", "Setup successful. Querying inventory.");
        this.manager.subsSupported = manager.areSubscriptionsSupported2();
        if (this.refresh) {
            // The client is ready here, so the purchase query runs immediately inside the drain.
            manager.queryPurchases();
        }
    }
}
