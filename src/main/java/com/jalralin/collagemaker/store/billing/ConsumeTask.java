/*
 * Queued task that asks the billing client to consume one purchase token; the result goes to the
 * caller's listener.
 */
package com.jalralin.collagemaker.store.billing;

import com.android.billingclient.api.ConsumeResponseListener;

class ConsumeTask implements Runnable {
    final ConsumeResponseListener listener;
    final String token;
    final BillingManager manager;

    ConsumeTask(BillingManager manager, String token, ConsumeResponseListener listener) {
        this.manager = manager;
        this.token = token;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Skipped after destroy, in which case the listener is never called.
        if (this.manager.billingClient != null) {
            this.manager.billingClient.consumeAsync(token, listener);
        }
    }
}
