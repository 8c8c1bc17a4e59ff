/*
 * Opens this app's Play Store page when the rate button of the review dialog is tapped. It
 * dismisses the dialog and logs the review event. It then tries the Play Store app first and falls
 * back to any handler for the link. Finally it reports onRatedOnMarket to the optional callback,
 * whether or not either launch succeeded.
 */
package com.dalrarix.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalrarix.lib.log.EventLogger;
import com.dalrarix.lib.callback.RateCallback;

import base.app.basic.helpers.AbTestPrefs;

class RateOnGooglePlayListener implements View.OnClickListener {
    final Dialog dialog;
    final RateCallback callback;
    final Context context;

    RateOnGooglePlayListener(RateManager rateManager, Dialog dialog, Context context, RateCallback callback) {
        this.dialog = dialog;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first, so it closes even when no activity can open the link.
        dialog.dismiss();
        EventLogger.getInstance().logEvent(context, "AppRate_new", "Like", "Review", null);
        Context context = this.context;
        // The link is built from the store details prefix with this app's package name appended.
        String url = AbTestPrefs.newBuilder("https://play.google.com/store/apps/details?id=").append(context.getPackageName()).toString();
        try {
            Intent intent;
            try {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.setFlags(268435456);
                // Restricting the intent to the store package makes startActivity throw when that
                // app is missing, which sends control to the fallback below.
                intent.setPackage("com.android.vending");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // Play Store app not available, open the page with any handler
                intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.setFlags(268435456);
                context.startActivity(intent);
            }
        } catch (Exception e2) {
            // If the fallback also fails, the error is printed and ignored, and the callback below
            // still runs.
            e2.printStackTrace();
        }
        RateCallback rateCallback = callback;
        if (rateCallback != null) {
            // This is called after any launch attempt, so it means the user chose to rate, not
            // that the page opened.
            rateCallback.onRatedOnMarket();
        }
    }
}
