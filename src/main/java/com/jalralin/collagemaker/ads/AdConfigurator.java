/*
 * Builds the ad request lists for four placements: full-screen, rewarded, result and the editing
 * banner. Each add method appends AdRequestItems to the list it is given, with each ad network
 * gated by Preferences.isAdTypeEnabled and each unit id read from AdConfig with a fallback string.
 * It then lets the shared AdProvider append its own items and returns that same list. Because
 * items are appended, calling a method twice on one list repeats its entries, so a caller that
 * reuses a list must call only once.
 */
package com.jalralin.collagemaker.ads;

import android.content.Context;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.appdata.Preferences;

import photocollage.photoeditor.photocollageeditor.R;

import com.obrobex.admob.AdmobUtils;
import com.obrobex.baseadlib.ads.AdParams;
import com.obrobex.baseadlib.ads.AdRequestItem;
import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.config.AdConfig;
import com.obrobex.fan.FanAdClassNames;
import com.obrobex.zjad.ZjAdClassNames;

public class AdConfigurator {
    /**
     * Created on first use by getProvider and then reused by every add method.
     */
    private static AdProvider mProvider;

    private static AdProvider getProvider() {
        if (mProvider == null) {
            mProvider = new AdProvider();
        }
        return mProvider;
    }

    /*访问全屏广告*/
    static AdRequestList addFullScreenAds(Context context, AdRequestList ads) {
        // The Fan interstitial is appended before the Admob ones.
        if (Preferences.isAdTypeEnabled(context, "Fan")) {
            AdParams adParams = new AdParams(AdConfig.getString(context, "F_FAN_H", "YOUR_FAN_PLACEMENT_ID_F_H"));
            // The cover width is the screen width in pixels less a 16dp margin. For example, a
            // 1080px screen at density 3 gives 1080 - 48 = 1032.
            adParams.getBundle().putFloat("cover_width", context.getResources().getDisplayMetrics().widthPixels - DimensionUtils.dp2px(context, 16.0F));
            ads.add(new AdRequestItem(FanAdClassNames.interstitial, "h", adParams));
        }

        // Admob contributes two interstitial items from separate config keys, tagged "h" then "n".
        if (Preferences.isAdTypeEnabled(context, "Admob")) {
            AdParams adParams = new AdParams(AdConfig.getString(context, "F_ADMOB_H", "YOUR_ADMOB_UNIT_ID_F_H"));
            ads.add(new AdRequestItem(AdmobUtils.interstitialClassName, "h", adParams));
            AdParams adParams1 = new AdParams(AdConfig.getString(context, "F_ADMOB_L", "YOUR_ADMOB_UNIT_ID_F_L"));
            ads.add(new AdRequestItem(AdmobUtils.interstitialClassName, "n", adParams1));
        }

        // The provider appends after the network items, so its entries come last in the list.
        getProvider().appendFullScreenAds(context, ads);
        return ads;
    }

    /*激励广告*/
    static AdRequestList addRewardedAds(Context context, AdRequestList ads) {

        // Here the Admob item goes in before the Fan rewarded video, the reverse of the
        // full-screen order.
        if (Preferences.isAdTypeEnabled(context, "Admob")) {
            AdParams adParams = new AdParams(AdConfig.getString(context, "RV_ADMOB", "YOUR_ADMOB_UNIT_ID_RV"));
            ads.add(new AdRequestItem(AdmobUtils.nativeAdClassName, "h", adParams));
        }

        if (Preferences.isAdTypeEnabled(context, "Fan")) {
            ads.add(new AdRequestItem(FanAdClassNames.rewardedVideo, "r", new AdParams(AdConfig.getString(context, "RV_FAN", "YOUR_FAN_PLACEMENT_ID_RV"))));
        }

        getProvider().appendRewardedAds(context, ads);
        return ads;
    }

    /**
     * isResUnlock picks between two sets. True adds a single Admob item tagged "r". False adds a
     * Fan item tagged "h" and two Admob items tagged "h" and "r". The same flag is passed on to
     * the provider.
     */
    public static AdRequestList addResultAds(Context context, AdRequestList ads, boolean isResUnlock) {
        if (isResUnlock) {
            if (Preferences.isAdTypeEnabled(context, "Admob")) {
                ads.add(new AdRequestItem(AdmobUtils.rewardedVideoClassName, "r", new AdParams(AdConfig.getString(context, "I_UNLOCK_ADMOB", "YOUR_ADMOB_UNIT_ID_I_UNLOCK"))));
            }
        } else {
            if (Preferences.isAdTypeEnabled(context, "Fan")) {
                ads.add(new AdRequestItem(FanAdClassNames.result, "h", new AdParams(AdConfig.getString(context, "I_RESULT_FAN_H", "YOUR_FAN_PLACEMENT_ID_I_RESULT_H"))));
            }

            if (Preferences.isAdTypeEnabled(context, "Admob")) {
                ads.add(new AdRequestItem(AdmobUtils.rewardedVideoClassName, "h", new AdParams(AdConfig.getString(context, "I_RESULT_ADMOB_H", "YOUR_ADMOB_UNIT_ID_I_RESULT_H"))));
                ads.add(new AdRequestItem(AdmobUtils.rewardedVideoClassName, "r", new AdParams(AdConfig.getString(context, "I_RESULT_ADMOB_R", "YOUR_ADMOB_UNIT_ID_I_RESULT_R"))));
            }
        }

        getProvider().appendResultAds(context, ads, isResUnlock);

        return ads;
    }

    static AdRequestList addEditingAds(Context context, AdRequestList ads) {
        // This native banner is added first and for every caller, whatever ad types are enabled,
        // with an empty id and the custom Admob banner layout.
        AdParams adParams = new AdParams("");
        adParams.getBundle().putInt("layout_id", R.layout.native_admob_banner_custom);
        ads.add(new AdRequestItem(ZjAdClassNames.nativeBanner, "n", adParams));

        if (Preferences.isAdTypeEnabled(context, "Admob")) {
            // Native banner items carry a layout_id in their bundle; the plain banner items below
            // carry none.
            adParams = new AdParams(AdConfig.getString(context, "B_EDITING_ADMOB_N", "YOUR_ADMOB_UNIT_ID_B_EDITING_N"));
            adParams.getBundle().putInt("layout_id", R.layout.native_admob_banner_custom);
            ads.add(new AdRequestItem(AdmobUtils.nativeBannerClassName, "h", adParams));

            adParams = new AdParams(AdConfig.getString(context, "B_EDITING_ADMOB_R", "YOUR_ADMOB_UNIT_ID_B_EDITING_R"));
            ads.add(new AdRequestItem(AdmobUtils.bannerClassName, "r", adParams));

            adParams = new AdParams(AdConfig.getString(context, "B_EDITING_ADMOB_H", "YOUR_ADMOB_UNIT_ID_B_EDITING_H"));
            ads.add(new AdRequestItem(AdmobUtils.bannerClassName, "h", adParams));
        }

        if (Preferences.isAdTypeEnabled(context, "Fan")) {
            adParams = new AdParams(AdConfig.getString(context, "B_EDITING_FAN_N_H", "YOUR_FAN_PLACEMENT_ID_B_EDITING_N_H"));
            // The Fan native banner uses a different layout resource from the Admob native banner
            // above.
            adParams.getBundle().putInt("layout_id", R.layout.native_banner_with_cta_for_facebook);
            ads.add(new AdRequestItem(FanAdClassNames.nativeBanner, "h", adParams));

            ads.add(new AdRequestItem(FanAdClassNames.banner, "h", new AdParams(AdConfig.getString(context, "B_EDITING_FAN_H", "YOUR_FAN_PLACEMENT_ID_B_EDITING_H"))));
        }

        getProvider().appendEditingAds(context, ads);

        return ads;
    }
}
