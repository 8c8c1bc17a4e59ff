/*
 * Wraps at most one InterstitialAdLoader at a time for the particle screen: load replaces it, show
 * reports success only once it is ready, and destroy releases it.
 */
package com.obrobex.funnyad.core;

import android.app.Activity;

import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.ads.queue.InterstitialAdLoader;

/**
 * Loads one full-screen ad of a request list for the particle screen and shows it once ready.
 */
public class FunnyAdLoader {
    private final Activity activity;
    private InterstitialAdLoader adLoader;

    public FunnyAdLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(AdRequestList requestList) {
        // The previous loader is destroyed before a new one is made, so a new request never leaves
        // an older ad loader alive.
        destroy();
        adLoader = new InterstitialAdLoader(activity, requestList);
    }

    public boolean isReady() {
        return adLoader != null && adLoader.isReady();
    }

    public boolean show() {
        if (!isReady()) {
            return false;
        }
        adLoader.show(activity, null);
        return true;
    }

    public void destroy() {
        if (adLoader != null) {
            adLoader.destroyAd(activity);
            adLoader = null;
        }
    }
}
