/*
 * Click handler that sends the report dialog's error text together with its "report" and "subject"
 * extras.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final ShareEntryEditActivity.ReportDialog wrapper;

    ShareClickListener(ShareEntryEditActivity.ReportDialog wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View view) {
        String errorText;
        errorText = wrapper.error != null ? wrapper.error.toString() : "";
        // Each missing value becomes "", so sendReport never receives null text; getExtra is
        // called twice per key.
        wrapper.activity.sendReport(errorText, false, wrapper.getExtra("report") == null ? "" : wrapper.getExtra("report"), wrapper.getExtra("subject") != null ? wrapper.getExtra("subject") : "");
    }
}
