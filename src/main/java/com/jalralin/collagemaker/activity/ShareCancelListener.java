/*
 * When the report dialog is cancelled, sends the report with the error's text, or "" with no
 * error, plus false and two empty strings.
 */
package com.jalralin.collagemaker.activity;

import android.content.DialogInterface;

class ShareCancelListener implements DialogInterface.OnCancelListener {

    final ShareEntryEditActivity.ReportDialog wrapper;

    ShareCancelListener(ShareEntryEditActivity.ReportDialog wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        wrapper.activity.sendReport(wrapper.error != null ? wrapper.error.toString() : "", false, "", "");
    }
}
