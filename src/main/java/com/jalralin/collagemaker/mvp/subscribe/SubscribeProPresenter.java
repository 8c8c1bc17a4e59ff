/*
 * Presenter for the pro subscription screen. The constructor creates a BillingManager with this
 * object as the purchases listener and starts two async SKU queries: an in-app query for the
 * permanent item and a subscription query for monthly and yearly. Both answers feed
 * handlePurchases, which stores each price it finds and shows the yearly one. previouslySubscribed
 * is read on first creation or restored from the saved bundle, and CheckSubscribeTask compares it
 * with b_2.g when isBlockingLoad runs.
 */
package com.jalralin.collagemaker.mvp.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.NetworkUtils;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.mvp.subscribeview.SubscribeProFragmentView;
import com.jalralin.collagemaker.store.billing.BillingManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import photocollage.photoeditor.photocollageeditor.R;

public class SubscribeProPresenter extends BasePresenter<SubscribeProFragmentView> implements PurchasesUpdatedListener {
    /**
     * Holds the b_2.g result taken at first creation and is saved under mPreviousBuySubsPro.
     * CheckSubscribeTask therefore acts only when this is false and b_2.g now passes.
     */
    boolean previouslySubscribed = false;
    private BillingManager billingHelper;
    private Runnable showSubscribeTask = new CheckSubscribeTask(this);
    private SkuDetailsResponseListener permanentListener = new PermanentResponseListener(this);
    private SkuDetailsResponseListener proListener = new ProResponseListener(this);

    public SubscribeProPresenter(SubscribeProFragmentView view) {
        super();
        billingHelper = new BillingManager(context, this, true);

        // The two queries are asynchronous and may finish in either order; each one calls
        // handlePurchases on its own.
        billingHelper.querySkuDetailsAsync("inapp",
                                           Arrays.asList("photocollage.photoeditor.photocollageeditor.vip.permanent"),
                                           permanentListener);

        billingHelper.querySkuDetailsAsync("subs",
                                           Arrays.asList("photocollage.photoeditor.photocollageeditor.vip.monthly",
                                                         "photocollage.photoeditor.photocollageeditor.vip.yearly"),
                                           proListener);
    }

    @Override
    public boolean isBlockingLoad() {
        // Runs the check on the calling thread; only opening the fragment is posted to the
        // handler.
        if (showSubscribeTask != null) {
            showSubscribeTask.run();
        }
        return true;
    }

    @Override
    public void onSaveState(Bundle outState) {
        LogUtils.log(getTag(), "onSaveInstanceState");
        outState.putBoolean("mPreviousBuySubsPro", previouslySubscribed);
    }

    @Override
    public String getTag() {
        return "SubscribeProPresenter";
    }

    @Override
    public boolean canSwitchPanel() {
        if (billingHelper != null) {
            // Leaving the panel destroys the billing manager before the method reports true.
            billingHelper.destroy();
        }
        return true;
    }

    @Override
    public boolean onActivityCreate(Intent intent, Bundle savedInstanceState, Bundle cacheState) {
        super.onActivityCreate(intent, savedInstanceState, cacheState);
        // A null cacheState counts as a fresh start, so the flag is read now; otherwise the
        // current value is kept, such as one set by onRestoreState.
        if (cacheState == null) {
            previouslySubscribed = android.support.design.a.b_2.g(context);
        }
        if (android.support.design.a.b_2.g(context)) {
            view.setPermanentEnabled(true);
        }
        return true;
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        LogUtils.log(getTag(), "onRestoreInstanceState");
        previouslySubscribed = savedInstanceState.getBoolean("mPreviousBuySubsPro", false);
    }

    /**
     * Indexes the details by SKU and handles each of the three known ids separately, so a partial
     * list stores only the prices it has. For example, the subs answer writes the monthly and
     * yearly prices, and only the yearly price is sent to the view.
     */
    void handlePurchases(List<SkuDetails> purchases) {
        if (purchases == null) {
            return;
        }

        final Map<String, SkuDetails> purchaseList = BillingManager.indexBySku(purchases);

        SkuDetails permanentPurchase = purchaseList
                .get("photocollage.photoeditor.photocollageeditor.vip.permanent");
        if (permanentPurchase != null) {
            String permanent = permanentPurchase.getPrice();
            android.support.design.a.b_2.b(context,
                                "photocollage.photoeditor.photocollageeditor.vip.permanent",
                                permanent);
        }

        SkuDetails monthlyPurchase = purchaseList
                .get("photocollage.photoeditor.photocollageeditor.vip.monthly");
        if (monthlyPurchase != null) {
            String monthlyPrice = monthlyPurchase.getPrice();
            android.support.design.a.b_2.b(context,
                                "photocollage.photoeditor.photocollageeditor.vip.monthly",
                                monthlyPrice);
        }

        SkuDetails yearlyPurchase = purchaseList
                .get("photocollage.photoeditor.photocollageeditor.vip.yearly");
        if (yearlyPurchase != null) {
            String yearlyPrice = yearlyPurchase.getPrice();
            android.support.design.a.b_2.b(context,
                                "photocollage.photoeditor.photocollageeditor.vip.yearly",
                                yearlyPrice);
            view.setYearlyPrice(yearlyPrice);
        }
    }

    public void purchase(Activity activity, String skuID) {
        // Without a network the user sees a toast and no purchase flow starts.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppUtils.showToast(context.getString(R.string.network_unavailable), 0);
            return;
        }
        billingHelper.launchPurchaseFlow(activity, skuID, android.support.design.a.b_2.a(skuID));
    }

    @Override
    public void onPurchasesUpdated(int resultCode, List<Purchase> list) {
        // Zero is the billing library's OK response code; any other code changes nothing here.
        if (resultCode == 0) {
            if (list != null) {
                // Only a yearly SKU is recorded, which sets both its own preference key and
                // SubscribePro. The loop stops at the first match.
                for (Purchase purchase : list) {
                    if (purchase.getSku().equals("photocollage.photoeditor.photocollageeditor.vip.yearly")) {
                        android.support.design.a.b_2.c(context)
                                           .edit().putBoolean(
                                "photocollage.photoeditor.photocollageeditor.vip.yearly",
                                true)
                                           .putBoolean("SubscribePro", true)
                                           .apply();
                        break;
                    }
                }
            }
            // Checked after the loop, so the permanent option is enabled whenever b_2.g passes,
            // even if the list held no yearly purchase.
            if (android.support.design.a.b_2.g(context)) {
                view.setPermanentEnabled(true);
            }
        }
    }
}
