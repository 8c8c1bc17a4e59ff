/*
 * Turns a submit tap into one logged event per ticked box, then closes the dialog and reports it
 * through onDismiss, never onRatedOnMarket.
 */
package com.dalrarix.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.dalrarix.lib.callback.RateCallback;
import com.dalrarix.lib.log.EventLogger;

/**
 * Submit button of the feedback dialog: logs each ticked option, dismisses the dialog and reports
 * a dismissal.
 */
class FeedbackSubmitListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;
    final CheckBox[] options;
    final RateCallback callback;

    FeedbackSubmitListener(RateManager rateManager, Dialog dialog, Context context, CheckBox option1, CheckBox option2,
                           CheckBox option3, CheckBox option4, CheckBox option5, RateCallback callback) {
        this.dialog = dialog;
        this.context = context;
        // The array order fixes the event names: option1 is logged as Feedback1 and option5 as
        // Feedback5, and null boxes are skipped in onClick.
        this.options = new CheckBox[]{option1, option2, option3, option4, option5};
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < options.length; i++) {
            if (options[i] != null && options[i].isChecked()) {
                EventLogger.getInstance().logEvent(context, "AppRate_new", "DoNotLike", "Feedback" + (i + 1), null);
            }
        }
        dialog.dismiss();
        // The callback may be null; the dialog is dismissed either way.
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
