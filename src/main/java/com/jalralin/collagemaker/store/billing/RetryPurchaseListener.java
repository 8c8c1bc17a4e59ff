/*
 * Retry button handler for the purchase-failed dialog.
 */
package com.jalralin.collagemaker.store.billing;

import android.app.Activity;
import android.content.DialogInterface;

class RetryPurchaseListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String sku;
    final BillingManager manager;

    RetryPurchaseListener(BillingManager manager, Activity activity, String sku) {
        this.manager = manager;
        this.activity = activity;
        this.sku = sku;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Dismisses before relaunching; a second connection failure can show the dialog again if
        // ThrottleGate allows it.
        dialogInterface.dismiss();
        manager.launchPurchaseFlow(activity, sku, "inapp");
    }
}
