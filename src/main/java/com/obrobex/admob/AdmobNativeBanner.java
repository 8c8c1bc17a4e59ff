/*
 * Loads an Admob native content ad with an AdLoader and builds its banner view through
 * createBannerView from the stored layoutId. The loaded ad goes to an AdmobNativeListener built
 * with this adapter; the view is placed by the caller, so show() only tells whether contentAd has
 * been set.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obrobex.baseadlib.ads.AdRequestItem;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.log.AdLogger;

/**
 * Admob native content ad shown as a banner in the layout given by the request's "layout_id".
 */
public class AdmobNativeBanner extends AdmobAdapter {
    NativeContentAd contentAd;
    int layoutId;

    public AdmobNativeBanner() {
        super("AdmobNativeBanner");
    }

    @Override
    void doLoad(Activity activity, AdRequestItem adRequest, AdAdapter.AdAdapterListener listener) {
        // 0 when the bundle lacks the key, in which case the view inflates no layout.
        layoutId = adRequest.getConfig().getBundle().getInt("layout_id");
        AdLoader adLoader = new AdLoader.Builder(activity, adRequest.getConfig().getId())
                .forContentAd(new AdmobNativeListener(this, activity, listener))
                .withAdListener(new AdmobAdListener(activity, listener))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    View createBannerView(Activity activity, int layoutId, NativeContentAd ad) {
        // No hierarchy listener: the banner keeps the layout's views as inflated.
        return createContentAdView(activity, layoutId, ad, null);
    }

    @Override
    public boolean show() {
        return contentAd != null;
    }

    @Override
    public void destroy(Activity activity) {
        // After this, show() returns false.
        contentAd = null;
        AdLogger.getInstance().log(activity, "AdmobNativeBanner:destroy");
    }
}
