/*
 * Turns the Admob SDK's AdListener events into calls on the library's AdAdapterListener, passing
 * the activity the load started from as the context. Each event checks for a null listener first,
 * so an adapter may be loaded without one. The native card and native banner loaders use it as
 * their AdLoader's ad listener, and the full-screen interstitial uses it as its only listener.
 */
package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.log.AdLogger;

/**
 * Forwards the events of an Admob interstitial or native ad loader to the adapter listener; a full
 * screen ad has no view, so it is reported loaded with null.
 */
class AdmobAdListener extends AdListener {
    final Activity activity;
    final AdAdapter.AdAdapterListener listener;

    AdmobAdListener(Activity activity, AdAdapter.AdAdapterListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded() {
        AdLogger.getInstance().log(activity, "Admob:onAdLoaded");
        if (listener != null) {
            // The view is null, so nothing is placed by the caller for this report.
            listener.onAdLoaded(activity, null);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        AdLogger.getInstance().log(activity, "Admob:onAdFailedToLoad errorCode:" + errorCode);
        if (listener != null) {
            listener.onAdLoadFailed(activity, new AdError("Admob:onAdFailedToLoad, error code : " + errorCode));
        }
    }

    @Override
    public void onAdOpened() {
        if (listener != null) {
            listener.onAdOpened(activity);
        }
    }

    @Override
    public void onAdLeftApplication() {
        // Leaving the application is the event this listener forwards as a click; no other event
        // here reports one.
        if (listener != null) {
            listener.onAdClicked(activity);
        }
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed(activity);
        }
    }
}
