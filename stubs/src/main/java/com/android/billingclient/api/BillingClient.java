// Stand-in for the Google Play Billing Library 1.x BillingClient (not served here).
// It answers as for a user who has bought nothing: the connection comes up, no purchases are
// owned, no SKU details are known and a purchase flow ends without a purchase (billing
// unavailable). Only a test's own call to setTestPurchases can make it report a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final Map<String, List<Purchase>> testPurchases = new HashMap<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test hook: the purchases queryPurchases reports for a SKU type ("inapp" or "subs"), and that
     * a purchase flow for one of their SKUs returns. Nothing in the app calls it.
     */
    public static void setTestPurchases(String skuType, List<Purchase> purchases) {
        synchronized (testPurchases) {
            if (purchases == null) {
                testPurchases.remove(skuType);
            } else {
                testPurchases.put(skuType, new ArrayList<>(purchases));
            }
        }
    }

    public int isFeatureSupported(String feature) {
        return OK;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup finishes at once, on the caller's thread, with OK; the library binds to Play
     * asynchronously.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(OK);
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (testPurchases) {
            List<Purchase> owned = testPurchases.get(skuType);
            return new Purchase.PurchasesResult(OK, owned == null ? new ArrayList<Purchase>() : new ArrayList<>(owned));
        }
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        synchronized (testPurchases) {
            List<Purchase> owned = testPurchases.get(params.getSkuType());
            if (owned != null) {
                for (Purchase purchase : owned) {
                    if (purchase.getSku().equals(params.getSku())) {
                        bought.add(purchase);
                    }
                }
            }
        }
        if (bought.isEmpty()) {
            if (listener != null) {
                listener.onPurchasesUpdated(BILLING_UNAVAILABLE, null);
            }
            return BILLING_UNAVAILABLE;
        }
        if (listener != null) {
            listener.onPurchasesUpdated(OK, bought);
        }
        return OK;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        // Never any SKU details, unlike the library.
        responseListener.onSkuDetailsResponse(BILLING_UNAVAILABLE, null);
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        // Consuming always fails here; the library consumes the purchase.
        consumeListener.onConsumeResponse(BILLING_UNAVAILABLE, purchaseToken);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
