/*
 * Keeps one billing manager and a copy of the last in-app purchase query. restorePurchases asks
 * for the owned purchases, and onQueryFinished stores the in-app list and shows it.
 * consumePurchase consumes the entry at a list position. A successful consume or purchase update
 * (response 0) queries again, so the shown list follows the store.
 */
package com.jalralin.collagemaker.mvp.subscribe;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.mvp.subscribeview.SubscribeListView;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.store.billing.BillingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the debug purchases list: it lists the owned in-app purchases and consumes the one
 * tapped, then lists them again.
 */
public class SubscribeProView extends BasePresenter<SubscribeListView>
        implements PurchasesUpdatedListener, BillingManager.QueryCallback {
    private BillingManager billingManager;
    private List<Purchase> purchases = new ArrayList<>();

    public SubscribeProView(SubscribeListView view) {
        super();
        setView(view);
        // Registers this presenter for purchase updates and, through setListener, for query
        // results.
        billingManager = new BillingManager(context, this, true);
        billingManager.setListener(this);
    }

    @Override
    public String getTag() {
        return "SubscribeProView";
    }

    @Override
    public boolean canSwitchPanel() {
        // Releases the billing manager as a side effect of the switch check, then always allows
        // the switch.
        if (billingManager != null) {
            billingManager.destroy();
        }
        return true;
    }

    public void restorePurchases() {
        billingManager.queryPurchases();
    }

    public void consumePurchase(int position) {
        // Positions index the list last shown, so an out-of-range one is ignored, for example
        // after a shorter query result replaced the list.
        if (position >= 0 && position < purchases.size()) {
            billingManager.consumeAsync(purchases.get(position).getPurchaseToken(), new ConsumeFinishedListener(this));
        }
    }

    void onConsumeFinished(int responseCode, String purchaseToken) {
        LogUtils.log(getTag(), "consume " + purchaseToken + ", responseCode=" + responseCode);
        if (responseCode == 0) {
            restorePurchases();
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> list) {
        if (responseCode == 0) {
            restorePurchases();
        }
    }

    @Override
    public void onQueryFinished(String skuType, int responseCode, List<Purchase> list) {
        // Only in-app purchases can be consumed; subscriptions are left out of the list.
        if ("inapp".equals(skuType) && responseCode == 0) {
            // Copies the result so that later changes to the callback's list cannot shift the
            // indexes consumePurchase uses; a null list becomes empty.
            purchases = list != null ? new ArrayList<>(list) : new ArrayList<Purchase>();
            if (view != null) {
                view.showProducts(purchases);
            }
        }
    }
}
