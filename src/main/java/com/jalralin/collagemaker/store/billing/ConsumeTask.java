package com.jalralin.collagemaker.store.billing;

import com.android.billingclient.api.z;

class ConsumeTask implements Runnable {
    final z listener;
    final String token;
    final BillingManager manager;

    ConsumeTask(BillingManager manager, String token, z listener) {
        this.manager = manager;
        this.token = token;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.manager.billingClient != null) {
            this.manager.billingClient.a(token, listener);
        }
    }
}
