package com.jalralin.collagemaker.activity;

import android.app.ProgressDialog;

import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.billing.BillingManager;
import com.jalralin.collagemaker.config.AppUtils;

import com.android.billingclient.api.Purchase;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Handles restore results for both purchase kinds; only the "inapp" result ends the restore flow.
 */
class RestorePurchaseListener implements BillingManager.QueryCallback {

    final SettingActivity activity;
    final ProgressDialog dialog;

    RestorePurchaseListener(SettingActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onQueryFinished(String type, int i, List<Purchase> purchases) {
        // A "subs" result only reports a failure and leaves the progress dialog open.
        if (type.equals("subs")) {
            if (i != 0) {
                // Code 0 means success here; any other code is reported as a failed restore.
                AppUtils.showToast(activity.getString(R.string.restore_failed), 0);
            }
        } else if (type.equals("inapp")) {
            if (i == 0) {
                // The "subs" result is saved by now, so the rebuilt rows show a restored Pro.
                if (activity.mAdapter != null) {
                    activity.mAdapter.reload();
                }
                AppUtils.showToast(activity.getString(R.string.restore_success), 0);
            }
            // Dismissed and unregistered on every "inapp" result, success or not, so the dialog
            // cannot stay stuck.
            dialog.dismiss();
            StoreManager.getInstance().setListener((BillingManager.QueryCallback) null);
        }
    }
}
