/*
 * Passes each consume result, its response code and purchase token, to the purchases-list
 * presenter, which lists the purchases again on success.
 */
package com.jalralin.collagemaker.mvp.subscribe;

import com.android.billingclient.api.ConsumeResponseListener;

class ConsumeFinishedListener implements ConsumeResponseListener {

    final SubscribeProView presenter;

    ConsumeFinishedListener(SubscribeProView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConsumeResponse(int responseCode, String purchaseToken) {
        presenter.onConsumeFinished(responseCode, purchaseToken);
    }
}
