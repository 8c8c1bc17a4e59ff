package com.obrobex.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdRequestItem;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.log.AdLogger;

/**
 * Admob banner; the loaded AdView is handed to the listener to be placed by the caller.
 */
public class AdmobBanner extends AdAdapter {
    AdView adView;

    @Override
    public void load(Activity activity, AdRequestItem adRequest, AdAdapter.AdAdapterListener listener) {
        AdLogger.getInstance().log(activity, "AdmobBanner:load");
        if (activity == null || adRequest == null || adRequest.getConfig() == null) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new AdError("AdmobBanner:Please check params is right."));
            }
            return;
        }
        AdmobUtils.initialize(activity);
        try {
            adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(adRequest.getConfig().getId());
            adView.setAdListener(new AdmobBannerListener(this, listener, activity));
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new AdError("AdmobBanner:load exception, please check log"));
            }
            AdLogger.getInstance().logException(activity, e);
        }
    }

    @Override
    public boolean show() {
        return adView != null;
    }

    @Override
    public void pause(Context context) {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void resume(Context context) {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void destroy(Activity activity) {
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        AdLogger.getInstance().log(activity, "AdmobBanner:destroy");
    }
}
