package com.dalrarix.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dalrarix.lib.callback.RateCallback;

/**
 * Rate button of the main star dialog: four or five stars lead to the store review dialog, fewer
 * to the feedback dialog.
 */
class RateButtonListener implements View.OnClickListener {
    final RateManager rateManager;
    final Dialog dialog;
    final Context context;
    final RateCallback callback;

    RateButtonListener(RateManager rateManager, Dialog dialog, Context context, RateCallback callback) {
        this.rateManager = rateManager;
        this.dialog = dialog;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // The star dialog is closed before the next one opens, so only one dialog shows at a time.
        dialog.dismiss();
        // Ratings of 4 and 5 go to the store dialog; anything lower goes to the feedback dialog.
        if (rateManager.selectedRating >= 4) {
            rateManager.showRateToGooglePlayDialog(context, callback);
        } else {
            rateManager.showFeedbackDialog(context, callback);
        }
    }
}
