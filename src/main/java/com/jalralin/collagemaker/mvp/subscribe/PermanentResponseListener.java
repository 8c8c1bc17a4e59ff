/*
 * Forwards the SKU details answer for the in-app permanent query to handlePurchases, after logging
 * the call. The response code is ignored, so a failed query also reaches handlePurchases, which
 * returns at once on a null list.
 */
package com.jalralin.collagemaker.mvp.subscribe;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalralin.baseutils.fileutils.LogUtils;

import java.util.List;

class PermanentResponseListener implements SkuDetailsResponseListener {

    final SubscribeProPresenter presenter;

    PermanentResponseListener(SubscribeProPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> purchasesList) {
        LogUtils.log("SubscribeProPresenter", "mPermanentResponseListener");
        presenter.handlePurchases(purchasesList);
    }
}
