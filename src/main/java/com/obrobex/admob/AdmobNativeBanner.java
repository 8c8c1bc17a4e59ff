package com.obrobex.admob;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdRequestItem;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.log.AdLogger;

/**
 * Admob native content ad shown as a banner in the layout given by the request's "layout_id".
 */
public class AdmobNativeBanner extends AdAdapter {
    NativeContentAd contentAd;
    int layoutId;

    @Override
    public void load(Activity activity, AdRequestItem adRequest, AdAdapter.AdAdapterListener listener) {
        AdLogger.getInstance().log(activity, "AdmobNativeBanner:load");
        if (activity == null || adRequest == null || adRequest.getConfig() == null) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new AdError("AdmobNativeBanner:Please check params is right."));
            }
            return;
        }
        AdmobUtils.initialize(activity);
        layoutId = adRequest.getConfig().getBundle().getInt("layout_id");
        try {
            AdLoader adLoader = new AdLoader.Builder(activity, adRequest.getConfig().getId())
                    .forContentAd(new AdmobNativeListener(this, activity, listener))
                    .withAdListener(new AdmobAdListener(activity, listener))
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new AdError("AdmobNativeBanner:load exception, please check log"));
            }
            AdLogger.getInstance().logException(activity, e);
        }
    }

    View createBannerView(Activity activity, int layoutId, NativeContentAd ad) {
        NativeContentAdView adView = new NativeContentAdView(activity);
        if (layoutId != 0) {
            LayoutInflater.from(activity).inflate(layoutId, adView, true);
        }
        adView.setNativeAd(ad);
        return adView;
    }

    @Override
    public boolean show() {
        return contentAd != null;
    }

    @Override
    public void destroy(Activity activity) {
        contentAd = null;
        AdLogger.getInstance().log(activity, "AdmobNativeBanner:destroy");
    }
}
