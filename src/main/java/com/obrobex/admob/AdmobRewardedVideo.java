/*
 * Loads an Admob full-screen InterstitialAd, logging under the tag AdmobInterstitial. SDK events
 * go through AdmobAdListener, which reports loaded with a null view. show() opens the ad only once
 * the SDK says it is loaded, and destroy drops the ad so later calls to show() return false.
 */
package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrobex.baseadlib.ads.AdRequestItem;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.log.AdLogger;

/**
 * Admob full-screen interstitial of the result and unlock slots.
 */
public class AdmobRewardedVideo extends AdmobAdapter {
    InterstitialAd interstitialAd;

    public AdmobRewardedVideo() {
        super("AdmobInterstitial");
    }

    @Override
    void doLoad(Activity activity, AdRequestItem adRequest, AdAdapter.AdAdapterListener listener) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adRequest.getConfig().getId());
        interstitialAd.setAdListener(new AdmobAdListener(activity, listener));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean show() {
        // Before the SDK reports the load done, show returns false and nothing opens.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public void destroy(Activity activity) {
        if (interstitialAd != null) {
            // The listener is cleared so that no later SDK event is forwarded after destroy.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        AdLogger.getInstance().log(activity, "AdmobInterstitial:destroy");
    }
}
