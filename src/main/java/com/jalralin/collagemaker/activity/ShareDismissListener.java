package com.jalralin.collagemaker.activity;

import android.content.DialogInterface;

/**
 * Dismissing the dialog also sends the report, so cancel followed by dismiss can send twice.
 */
class ShareDismissListener implements DialogInterface.OnDismissListener {

    final ShareEntryEditActivity$1 wrapper;

    ShareDismissListener(ShareEntryEditActivity$1 wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        wrapper.this$0.sendReport(wrapper.val$f != null ? wrapper.val$f.toString() : "", false, "", "");
    }
}
