package com.jalralin.collagemaker.activity;

import android.view.View;

/**
 * Sends a report with the wrapped value's text, or "" if null, and empty report and subject.
 */
class ShareReportClickListener implements View.OnClickListener {

    final ShareEntryEditActivity$1 wrapper;

    ShareReportClickListener(ShareEntryEditActivity$1 wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View view) {
        wrapper.this$0.sendReport(wrapper.val$f != null ?  wrapper.val$f.toString() : "", false, "", "");
    }
}
