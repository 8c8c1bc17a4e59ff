package com.obrobex.baseadlib.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdRequestItem;

/**
 * One ad network placement. The loaders create adapters reflectively from the class name of an
 * AdRequestItem, so every adapter needs a public no-argument constructor.
 */
public abstract class AdAdapter {

    public abstract void load(Activity activity, AdRequestItem request, AdAdapterListener listener);

    /**
     * In the Admob adapters, false means nothing is loaded or there is nothing to display.
     */
    public abstract boolean show();

    public abstract void destroy(Activity activity);

    /**
     * The default does nothing; only adapters holding a live view, such as AdmobBanner, override
     * pause and resume.
     */
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    /**
     * Results of one adapter. adView is the view to show for banners and native ads, null for
     * full-screen ads.
     */
    public interface AdAdapterListener {
        void onAdLoaded(Context context, View adView);

        void onAdLoadFailed(Context context, AdError error);

        void onAdOpened(Context context);

        void onAdClicked(Context context);

        void onAdClosed(Context context);
    }

    public interface ShowListener {
        /**
         * success tells whether the ad was actually shown.
         */
        void onShown(boolean success);
    }
}
