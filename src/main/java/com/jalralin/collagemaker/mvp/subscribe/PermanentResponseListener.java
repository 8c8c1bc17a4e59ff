package com.jalralin.collagemaker.mvp.subscribe;

import com.android.billingclient.api.C;
import com.android.billingclient.api.F;
import com.jalralin.baseutils.fileutils.LogUtils;

import java.util.List;

class PermanentResponseListener implements F {

    final SubscribeProPresenter presenter;

    PermanentResponseListener(SubscribeProPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(int responseCode, List<C> purchasesList) {
        LogUtils.log("SubscribeProPresenter", "mPermanentResponseListener");
        presenter.handlePurchases(purchasesList);
    }
}
