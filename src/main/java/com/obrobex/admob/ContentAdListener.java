package com.obrobex.admob;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.obrobex.baseadlib.log.AdLog;
import com.obrobex.baseadlib.video.adapter.AdAdapterListener;
import app.ads.common.util.AbTestPrefs;

/**
 * Receives a loaded content ad, keeps it on the card and builds its view; the view goes to the
 * listener, or a load failure is reported when no view is built.
 */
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
        // Stored before the view is built, so the card holds the ad even when building fails.
        nativeCard.contentAd = contentAd;
        AdLog.getInstance().log(activity, "AdmobNativeCard:onContentAdLoaded");
        View adView = AdmobInterstitial.access$1000(nativeCard, activity, nativeCard.cardLayout, contentAd);
        // A null listener means neither success nor failure is reported.
        if (adView != null) {
            if (adListener != null) {
                adListener.onAdLoad(activity, adView);
            }
        } else if (adListener != null) {
            // Failure goes through AbTestPrefs with the listener and activity.
            AbTestPrefs.notifyLoadFailed("AdmobNativeCard:getAdView return null", adListener, activity);
        }
    }
}
