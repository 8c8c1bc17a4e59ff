/*
 * Relays Google Mobile Ads banner callbacks for one AdmobBanner to an optional adapter listener,
 * and logs each callback through AdLogger against the held activity. Only load, load failure and
 * open reach the listener, while close and leaving the application are only logged.
 */
package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.log.AdLogger;

class AdmobBannerListener extends AdListener {
    final AdmobBanner banner;
    final Activity activity;
    final AdAdapter.AdAdapterListener listener;

    AdmobBannerListener(AdmobBanner adapter, AdAdapter.AdAdapterListener listener, Activity activity) {
        super();
        this.banner = adapter;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        AdLogger.getInstance().log(activity, "AdmobBanner:onAdClosed");
    }

    @Override
    public void onAdFailedToLoad(int errorId) {
        if (listener != null) {
            listener.onAdLoadFailed(activity, new com.obrobex.baseadlib.ads.AdError("AdmobBanner:onAdFailedToLoad, error code : " + errorId));
        }

        AdLogger.getInstance().log(activity, "AdmobBanner:onAdFailedToLoad errorCode:" + errorId);
    }

    @Override
    public void onAdLeftApplication() {
        AdLogger.getInstance().log(activity, "AdmobBanner:onAdLeftApplication");
    }

    @Override
    public void onAdLoaded() {
        // Passes banner.adView as it stands when the SDK reports the load, so the listener
        // receives the view the banner holds at that moment.
        if (listener != null) {
            listener.onAdLoaded(activity, banner.adView);
        }

        AdLogger.getInstance().log(activity, "AdmobBanner:onAdLoaded");
    }

    @Override
    public void onAdOpened() {
        AdLogger.getInstance().log(activity, "AdmobBanner:onAdOpened");
        if (listener != null) {
            listener.onAdOpened(activity);
        }
    }


}
