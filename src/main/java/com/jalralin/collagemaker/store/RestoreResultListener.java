/*
 * Reports the outcome of a purchase restore started from StoreActivity. A subscription result only
 * shows a failure toast, and only on a nonzero code. The in-app result shows a success or failure
 * toast, posts a DisplayMode(2) event, dismisses the progress dialog and clears the StoreManager
 * listener, so it marks the end of the restore.
 */
package com.jalralin.collagemaker.store;

import android.app.ProgressDialog;
import android.widget.Toast;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

import com.android.billingclient.api.Purchase;
import com.jalralin.baseutils.fileutils.EventBusManager;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.modes.DisplayMode;
import com.jalralin.collagemaker.store.billing.BillingManager;

class RestoreResultListener implements BillingManager.QueryCallback {
  final StoreActivity activity;
  final ProgressDialog progressDialog;

  RestoreResultListener(StoreActivity activity, ProgressDialog dialog) {
    this.activity = activity;
    this.progressDialog = dialog;
  }

  @Override
  public void onQueryFinished(String type, int RespCode, List<Purchase> list) {
    // Results of any type other than subs or inapp are ignored.
    if (type.equals("subs")) {
      if (RespCode != 0) {
        AppUtils.showToast(activity.getString(R.string.restore_failed), Toast.LENGTH_SHORT);
      }
    } else if (type.equals("inapp")) {
      if (RespCode == 0) {
        AppUtils.showToast(activity.getString(R.string.restore_success), Toast.LENGTH_SHORT);
      } else {
        AppUtils.showToast(activity.getString(R.string.restore_failed), Toast.LENGTH_SHORT);
      }
      EventBusManager.getInstance().post(new DisplayMode(2));
      progressDialog.dismiss();
      StoreManager.getInstance().setListener((BillingManager.QueryCallback) null);
    }
  }
}
