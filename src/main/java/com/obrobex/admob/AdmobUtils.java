/*
 * Exposes the fully qualified class names of the Admob ad adapter classes as constants, and starts
 * the Google Mobile Ads SDK once per successful run.
 */
package com.obrobex.admob;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class AdmobUtils {
    public static final String bannerClassName = AdmobBanner.class.getName();

    public static final String nativeBannerClassName = AdmobNativeBanner.class.getName();

    public static final String interstitialClassName = AdmobInterstitial.class.getName();

    public static final String rewardedVideoClassName = AdmobRewardedVideo.class.getName();

    public static final String nativeAdClassName = AdmobRewardedVideo2.class.getName();

    private static boolean initialized = false;

    /**
     * Initializes the Google Mobile Ads SDK.
     * @param  context  Any Context.
     */
    public static void initialize(Context context) {
        // The flag is set only after MobileAds.initialize returns, so a call that throws prints
        // its trace and a later call tries again; the application context is passed rather than
        // the given one.
        if (!initialized) {
            try {
                MobileAds.initialize(context.getApplicationContext(), null, null);
                initialized = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
