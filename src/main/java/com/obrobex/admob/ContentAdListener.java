/*
 * Handles native content ads the same way as app-install ads: the loaded ad is stored on the
 * shared AdmobInterstitial and rendered through its getAdView with the card layout. The result
 * goes to the adapter listener, or is reported as failed when no view comes back.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.obrobex.baseadlib.ads.adapter.AdAdapter.AdAdapterListener;
import com.obrobex.baseadlib.log.AdLogger;

import base.app.basic.helpers.AbTestPrefs;

class ContentAdListener implements NativeContentAd.OnContentAdLoadedListener {
    final AdmobInterstitial nativeCard;
    final Activity activity;
    final AdAdapterListener adListener;

    ContentAdListener(AdmobInterstitial admobNativeCard, Activity activity, AdAdapterListener adListener) {
        nativeCard = admobNativeCard;
        this.activity = activity;
        this.adListener = adListener;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd contentAd) {
        nativeCard.contentAd = contentAd;
        AdLogger.getInstance().log(activity, "AdmobNativeCard:onContentAdLoaded");
        View adView = nativeCard.getAdView(activity, nativeCard.cardLayout, contentAd);
        // With a null adapter listener, neither success nor failure is reported, and the ad is
        // only stored.
        if (adView != null) {
            if (adListener != null) {
                adListener.onAdLoaded(activity, adView);
            }
        } else if (adListener != null) {
            AbTestPrefs.notifyLoadFailed("AdmobNativeCard:getAdView return null", adListener, activity);
        }
    }
}
