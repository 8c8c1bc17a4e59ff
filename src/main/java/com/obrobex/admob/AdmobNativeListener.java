/*
 * Receives a loaded native content ad for an AdmobNativeBanner, stores it on that banner, builds
 * its view from the banner's layout id, and passes that view to an optional listener.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.log.AdLogger;

class AdmobNativeListener implements NativeContentAd.OnContentAdLoadedListener {

    final AdmobNativeBanner nativeBanner;
    final Activity activity;
    final AdAdapter.AdAdapterListener listener;

    AdmobNativeListener(AdmobNativeBanner nativeBanner, Activity activity, AdAdapter.AdAdapterListener listener) {
        this.nativeBanner = nativeBanner;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        // The ad is kept on the banner even when no listener is set, so the banner always holds
        // the latest loaded ad.
        nativeBanner.contentAd = nativeContentAd;
        AdLogger.getInstance().log(activity, "AdmobNativeBanner:onContentAdLoaded");
        View view = nativeBanner.createBannerView(activity, nativeBanner.layoutId, nativeContentAd);

        if (listener != null)
            listener.onAdLoaded(activity, view);
    }
}
