/*
 * Click handler that sends the report with only the error text, or "" with no error, leaving the
 * report and subject arguments empty.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

class ShareReportClickListener implements View.OnClickListener {

    final ShareEntryEditActivity.ReportDialog wrapper;

    ShareReportClickListener(ShareEntryEditActivity.ReportDialog wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View view) {
        wrapper.activity.sendReport(wrapper.error != null ?  wrapper.error.toString() : "", false, "", "");
    }
}
