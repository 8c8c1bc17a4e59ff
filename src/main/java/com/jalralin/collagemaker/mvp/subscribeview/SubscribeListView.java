/*
 * View contract for a subscription list screen whose presenter type is SubscribeProView; it adds
 * calls for showing purchases, price labels and VIP visibility.
 */
package com.jalralin.collagemaker.mvp.subscribeview;

import com.android.billingclient.api.Purchase;
import com.jalralin.collagemaker.mvp.subscribe.SubscribeProView;

import java.util.List;

public interface SubscribeListView extends SubscribeBaseView<SubscribeProView> {

    void showProducts(List<Purchase> purchaseList);

    void setPriceLabel(boolean isPro, String price);

    void setVipVisible(boolean show);
}
