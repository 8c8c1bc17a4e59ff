package com.jalralin.collagemaker.activity;

import android.content.DialogInterface;

/**
 * Cancelling the dialog sends the report the same way as the report button.
 */
class ShareCancelListener implements DialogInterface.OnCancelListener {

    final ShareEntryEditActivity$1 wrapper;

    ShareCancelListener(ShareEntryEditActivity$1 wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        wrapper.this$0.sendReport(wrapper.val$f != null ? wrapper.val$f.toString() : "", false, "", "");
    }
}
