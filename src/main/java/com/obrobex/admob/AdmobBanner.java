/*
 * Loads a standard-size Admob banner through AdmobAdapter.load and keeps its AdView so that pause,
 * resume and destroy can reach it. SDK events go to an AdmobBannerListener built with this
 * adapter, the adapter listener and the activity. The banner is displayed wherever the caller put
 * its view, so show() only reports whether a view exists.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obrobex.baseadlib.ads.AdRequestItem;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.log.AdLogger;

/**
 * Admob banner; the loaded AdView is handed to the listener to be placed by the caller.
 */
public class AdmobBanner extends AdmobAdapter {
    AdView adView;

    public AdmobBanner() {
        super("AdmobBanner");
    }

    @Override
    void doLoad(Activity activity, AdRequestItem adRequest, AdAdapter.AdAdapterListener listener) {
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adRequest.getConfig().getId());
        adView.setAdListener(new AdmobBannerListener(this, listener, activity));
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean show() {
        // True as soon as doLoad has built the view, even before the ad has loaded; nothing is
        // drawn here.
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
            // The listener is cleared before destroy so that no later SDK event reaches the
            // adapter listener.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        AdLogger.getInstance().log(activity, "AdmobBanner:destroy");
    }
}
