/*
 * Click handler that closes its dialog and then opens the market page of the given package from
 * the given activity.
 */
package com.jalralin.collagemaker.config;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.jalralin.baseutils.fileutils.DimensionUtils;

/**
 * Opens the market page of the app the user wanted to share to.
 */
class DownloadAppListener implements View.OnClickListener {
    final Dialog dialog;
    final Activity activity;
    final String packageName;

    DownloadAppListener(Dialog dialog, Activity activity, String packageName) {
        this.dialog = dialog;
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first so it is not left open behind the market screen.
        this.dialog.dismiss();
        DimensionUtils.openAppInMarket(this.activity, this.packageName);
    }
}
