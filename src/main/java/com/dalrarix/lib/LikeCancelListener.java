/*
 * Handles the cancel button of the dialog that asks for a Play Store review: it closes the dialog,
 * calls the optional callback's onDismiss, and logs that no review was left.
 */
package com.dalrarix.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dalrarix.lib.log.EventLogger;
import com.dalrarix.lib.callback.RateCallback;

class LikeCancelListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;
    final RateCallback callback;

    LikeCancelListener(RateManager rateManager, Dialog dialog, RateCallback callback, Context context) {
        this.dialog = dialog;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        RateCallback rateCallback = callback;
        if (rateCallback != null) {
            rateCallback.onDismiss();
        }
        // This is logged after the callback returns, so an exception from onDismiss would skip the
        // event.
        EventLogger.getInstance().logEvent(context, "AppRate_new", "Like", "NoReview", null);
    }
}
