package com.jalralin.collagemaker.mvp.subscribe;

import com.android.billingclient.api.C;
import com.android.billingclient.api.F;
import com.jalralin.baseutils.fileutils.LogUtils;

import java.util.List;

class ProResponseListener implements F {

    final SubscribeProPresenter presenter;

    ProResponseListener(SubscribeProPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(int responseCode, List<C> purchasesList) {
        LogUtils.log("SubscribeProPresenter", "mProResponseListener");
        presenter.handlePurchases(purchasesList);
    }
}
