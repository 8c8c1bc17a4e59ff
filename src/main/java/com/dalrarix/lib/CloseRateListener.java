/*
 * Closes the star-rating dialog when its close button is tapped, logs the cancel event, and then
 * notifies the optional callback through onDismiss.
 */
package com.dalrarix.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dalrarix.lib.log.EventLogger;
import com.dalrarix.lib.callback.RateCallback;

class CloseRateListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;
    final RateCallback callback;

    CloseRateListener(RateManager rateManager, Context context, Dialog dialog, RateCallback callback) {
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // The event is logged before the dismiss, so it is recorded even if dismissing or the
        // callback throws.
        EventLogger.getInstance().logEvent(context, "AppRate_new", "Show", "cancle", null);
        dialog.dismiss();
        RateCallback rateCallback = callback;
        if (rateCallback != null) {
            rateCallback.onDismiss();
        }
    }
}
