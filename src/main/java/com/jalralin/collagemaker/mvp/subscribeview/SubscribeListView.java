package com.jalralin.collagemaker.mvp.subscribeview;

import com.android.billingclient.api.A;
import com.jalralin.collagemaker.mvp.subscribe.SubscribeProView;

import java.util.List;

public interface SubscribeListView extends SubscribeBaseView<SubscribeProView> {

    void showProducts(List<A> purchaseList);

    void setPriceLabel(boolean isPro, String price);

    void setVipVisible(boolean show);
}
