/*
 * Wraps a BillingClient so callers can query purchases, look up SKU details, consume tokens and
 * start purchases without waiting for a connection. Each operation is a Runnable task that runs at
 * once when the client is ready. Otherwise the task is queued and startConnection is called with a
 * BillingSetupListener, whose success callback drains the queue in order. The constructor queues
 * SetupSuccessTask first, so it runs before later tasks on the first successful connection.
 */
package com.jalralin.collagemaker.store.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalralin.baseutils.fileutils.ThrottleGate;
import com.jalralin.baseutils.fileutils.LogUtils;

import lib.common.util.collection.Indexing;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import photocollage.photoeditor.photocollageeditor.R;

public class BillingManager {

    BillingClient billingClient;
    QueryCallback listener;
    /**
     * Cached result of the subscriptions feature check, set by SetupSuccessTask and rechecked by
     * QueryPurchasesTask while still false.
     */
    boolean subsSupported = false;

    /**
     * FIFO queue of tasks waiting for a connection; every access synchronizes on the list itself.
     */
    private final LinkedList<Runnable> pendingRunnables = new LinkedList<>();
    /**
     * Tokens already passed to consumeAsync; created on first use and never cleared, so each token
     * is consumed at most once per manager.
     */
    private Set<String> consumedTokens;

    public BillingManager(Context context, PurchasesUpdatedListener purchaseUpdateListener,
                          boolean refresh) {
        LogUtils.debug(TAG, "Creating Billing client.");
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.setListener(purchaseUpdateListener);
        this.billingClient = builder.build();

        LogUtils.debug(TAG, "Starting setup.");
        connectThenRun(new SetupSuccessTask(this, refresh));
    }

    final boolean areSubscriptionsSupported2() {
        if (this.billingClient == null) {
            return false;
        }
        int responseCode = billingClient.isFeatureSupported("subscriptions");
        // 0 is the billing library's OK code; any other code is logged and treated as unsupported.
        if (responseCode != 0) {
            LogUtils.log(Log.WARN, TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == 0;
    }

    /**
     * Holds the queue lock for the whole drain, so enqueue calls from other threads wait until it
     * ends. A task that enqueues again on this thread reenters the lock, and this loop then runs
     * that task too.
     */
    final void drainPendingRunnables() {
        synchronized (pendingRunnables) {
            while (!pendingRunnables.isEmpty()) {
                java.lang.Runnable runnable = pendingRunnables.removeFirst();
                runnable.run();
            }
        }
    }

    /**
     * Not-ready path gives the setup listener a null activity and sku, so a failed connection
     * shows no dialog.
     */
    private void executeWhenConnected(java.lang.Runnable runnable) {
        if (billingClient.isReady()) {
            runnable.run();
        } else {
            connectThenRun(runnable);
        }
    }

    public void setListener(QueryCallback listener) {
        this.listener = listener;
    }

    private void enqueue(java.lang.Runnable runnable) {
        if (runnable != null) {
            synchronized (pendingRunnables) {
                pendingRunnables.add(runnable);
            }
        }
    }

    public void queryPurchases() {
        executeWhenConnected(new QueryPurchasesTask(this));
    }

    public void launchPurchaseFlow(Activity activity, String sku, String oldSku) {
        java.lang.Runnable purchaseTask = new LaunchPurchaseFlowTask(this,null,sku,oldSku,activity);
        // Unlike executeWhenConnected, a failed connection here shows the purchase-failed dialog
        // with a retry button.
        if (billingClient.isReady()) {
            purchaseTask.run();
        } else {
            connectThenLaunch(purchaseTask, activity, sku);
        }
    }

    public void querySkuDetailsAsync(String skuType, List<String> skuList,
                                     SkuDetailsResponseListener listener) {
        // Query the SKU details async
        executeWhenConnected(new QuerySkuDetailsTask(this, skuList, skuType, listener));
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        // Example: two calls with token T queue one ConsumeTask, because T is recorded before the
        // task runs rather than when consumption completes.
        if (consumedTokens == null) {
            consumedTokens = new HashSet<>();
        } else if (consumedTokens.contains(purchaseToken)) {
            LogUtils.info(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        consumedTokens.add(purchaseToken);

        // Consume the purchase async
        executeWhenConnected(new ConsumeTask(this, purchaseToken, listener));
    }

    private void connectThenLaunch(java.lang.Runnable purchaseTask, Activity activity, String sku) {
        enqueue(purchaseTask);
        billingClient.startConnection(new BillingSetupListener(this, activity, sku));
    }

    /**
     * Each queued task starts its own connection attempt; the first successful callback drains
     * every queued task.
     */
    private void connectThenRun(java.lang.Runnable taskToExecute) {
        enqueue(taskToExecute);
        billingClient.startConnection(new BillingSetupListener(this, null, null));
    }

    public static Map<String, SkuDetails> indexBySku(List<SkuDetails> purchases) {
        return Indexing.byKey(purchases, new SkuDetailsSkuFunction());
    }

    public void showPurchaseFailedDialog(Activity activity, String sku) {
        try {
            // Nothing is shown when activity or sku is null or ThrottleGate rejects the key shared
            // by both dialogs; exceptions are printed and swallowed.
            if (activity != null && sku != null && ThrottleGate.isAllowedWithinInterval("sclick:show-dialog", 500)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.purchase_failed_tile);
                builder.setMessage(R.string.purchase_failed);
                builder.setPositiveButton(R.string.confirm, new RetryPurchaseListener(this, activity, sku));
                builder.setNegativeButton(R.string.cancel, new DismissClickListener(this));
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAlreadyPurchasedDialog(Activity activity) {
        try {
            // Uses the same throttle key and 500 argument as the purchase-failed dialog; both
            // button listeners have empty onClick bodies.
            if (!ThrottleGate.isAllowedWithinInterval("sclick:show-dialog", 500)) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.message);
            builder.setMessage(R.string.have_purchased);
            builder.setPositiveButton(R.string.ok, new OkClickListener(this));
            builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
            builder.create();
            builder.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        LogUtils.debug(TAG, "Destroying the manager.");

        // Once the listener is cleared, later query results are dropped. Once the client is
        // nulled, queued tasks and setup callbacks return without work.
        listener = null;
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * QueryPurchasesTask calls this once for subs, and only when subscriptions are supported, then
     * once for inapp.
     */
    public interface QueryCallback {
        // Called with the result of each purchases query
        void onQueryFinished(String skuType, int responseCode, List<Purchase> purchases);
    }


    private static final String TAG = "BillingManager";


}
