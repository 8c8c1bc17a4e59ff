/*
 * Works like PermanentResponseListener but is registered for the subscription query. The response
 * code is not checked, and the list, which may be null, goes straight to handlePurchases, which
 * stores any monthly or yearly price it finds.
 */
package com.jalralin.collagemaker.mvp.subscribe;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalralin.baseutils.fileutils.LogUtils;

import java.util.List;

class ProResponseListener implements SkuDetailsResponseListener {

    final SubscribeProPresenter presenter;

    ProResponseListener(SubscribeProPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> purchasesList) {
        LogUtils.log("SubscribeProPresenter", "mProResponseListener");
        presenter.handlePurchases(purchasesList);
    }
}
