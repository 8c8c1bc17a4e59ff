package com.jalralin.collagemaker.activity;

import android.content.DialogInterface;

/**
 * Dismissing the dialog also sends the report; the activity sends one report at most.
 */
class ShareDismissListener implements DialogInterface.OnDismissListener {

    final ShareEntryEditActivity.ReportDialog wrapper;

    ShareDismissListener(ShareEntryEditActivity.ReportDialog wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        wrapper.activity.sendReport(wrapper.error != null ? wrapper.error.toString() : "", false, "", "");
    }
}
