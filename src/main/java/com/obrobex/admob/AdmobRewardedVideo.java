package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdRequestItem;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.log.AdLogger;

/**
 * Admob full-screen interstitial of the result and unlock slots.
 */
public class AdmobRewardedVideo extends AdAdapter {
    InterstitialAd interstitialAd;

    @Override
    public void load(Activity activity, AdRequestItem adRequest, AdAdapter.AdAdapterListener listener) {
        AdLogger.getInstance().log(activity, "AdmobInterstitial:load");
        if (activity == null || adRequest == null || adRequest.getConfig() == null) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new AdError("AdmobInterstitial:Please check params is right."));
            }
            return;
        }
        AdmobUtils.initialize(activity);
        try {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(adRequest.getConfig().getId());
            interstitialAd.setAdListener(new AdmobAdListener(activity, listener));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new AdError("AdmobInterstitial:load exception, please check log"));
            }
            AdLogger.getInstance().logException(activity, e);
        }
    }

    @Override
    public boolean show() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public void destroy(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        AdLogger.getInstance().log(activity, "AdmobInterstitial:destroy");
    }
}
