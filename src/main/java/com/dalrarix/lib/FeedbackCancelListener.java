/*
 * Handles the cancel button of the feedback dialog: it dismisses the dialog, tells the optional
 * callback through onDismiss, and then logs that no feedback was given.
 */
package com.dalrarix.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dalrarix.lib.log.EventLogger;
import com.dalrarix.lib.callback.RateCallback;

class FeedbackCancelListener implements View.OnClickListener {
    final Dialog dialog;
    final RateCallback callback;
    final Context context;

    FeedbackCancelListener(RateManager rateManager, Dialog dialog, RateCallback callback, Context context) {
        this.dialog = dialog;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        RateCallback rateCallback = callback;
        // A null callback only skips the notification; the dismiss and the event log still happen.
        if (rateCallback != null) {
            rateCallback.onDismiss();
        }
        EventLogger.getInstance().logEvent(context, "AppRate_new", "DoNotLike", "NoFeedback", null);
    }
}
