/*
 * Loads and shows an AdMob rewarded video for the ad library's video adapter contract. load checks
 * its arguments, reads optional bundle settings, picks the ad unit id, requests an ad and attaches
 * a RewardedVideoListener that passes SDK events on to the caller's listener. show, isReady,
 * pause, resume and isPlaying all act on the rewardedVideoAd field that load sets, so before load
 * they do nothing or return false. destroy detaches the listener and clears that field.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.obrobex.baseadlib.AdLibConfig;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdParams;
import com.obrobex.baseadlib.ads.AdRequestItem;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.video.adapter.BaseVideoAdapter;
import com.obrobex.baseadlib.log.AdLogger;
import com.obrobex.baseadlib.utils.ConfigUtils;

public class AdmobRewardedVideo2 extends BaseVideoAdapter {
    /**
     * Request config kept from the last load; its bundle supplies the fields below, which are only
     * overwritten when a bundle is present, so without one they keep the values from an earlier
     * load.
     */
    AdParams adConfig;
    boolean forChild;
    String adxId;
    String hkId;
    String sgId;
    String commonConfig;

    @Override
    public void load(final Activity activity, AdRequestItem adRequest, final AdAdapter.AdAdapterListener listener) {
        AdLogger.getInstance().log(activity, "AdmobVideo:load");

        // A missing listener throws, since there is nowhere to report to; any other missing
        // argument is reported through the listener as a load failure and the request stops.
        if (activity == null || adRequest == null || adRequest.getConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("AdmobVideo:Please check MediationListener is right.");
            } else {
                listener.onAdLoadFailed(activity, new AdError("AdmobVideo:Please check params is right."));
                return;
            }
        }
        AdmobUtils.initialize(activity);

        adConfig = adRequest.getConfig();
        // Missing keys fall back to false or an empty string, and the id selection below skips
        // empty ids.
        if (adConfig.getBundle() != null) {
            forChild = adConfig.getBundle().getBoolean("ad_for_child");
            adxId = adConfig.getBundle().getString("adx_id", "");
            hkId = adConfig.getBundle().getString("hk_id", "");
            sgId = adConfig.getBundle().getString("sg_id", "");
            commonConfig = adConfig.getBundle().getString("common_config", "");
        }

        try {
            //倒入广告模块
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);

            String id = adConfig.getId();
            // Id precedence: adx_id wins when set and ConfigUtils.useAdxId agrees; otherwise id
            // type 1 picks hk_id and type 2 picks sg_id, each only when non-empty, and any other
            // type keeps the config id. Example: type 2 with an empty sg_id keeps
            // adConfig.getId().
            if (!TextUtils.isEmpty(adxId) && ConfigUtils.useAdxId(activity, commonConfig)) {
                id = adxId;
            } else {
                int type = ConfigUtils.getIdType(activity, commonConfig);
                switch (type) {
                    case 1:
                        if (!TextUtils.isEmpty(hkId)) {
                            id = hkId;
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(sgId)) {
                            id = sgId;
                        }
                        break;
                }
            }

            if (AdLibConfig.debug) {
                Log.e("ad_log", "AdmobVideo:id " + id);
            }

            //ADMOB请求
            AdRequest.Builder build = new AdRequest.Builder();
            if (forChild) {//面对儿童
                build.tagForChildDirectedTreatment(true);
            }
            rewardedVideoAd.loadAd(id, build.build());
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoListener(this, activity, listener));
        } catch (Throwable e) {
            listener.onAdLoadFailed(activity, new AdError("AdmobVideo:load exception, please check log"));
            AdLogger.getInstance().logException(activity, e);
        }
    }

    /**
     * Shared by all lifecycle methods; it is null before load and after destroy.
     */
    RewardedVideoAd rewardedVideoAd;
    /**
     * Set by a successful show; isPlaying reports it only while an ad instance exists.
     */
    boolean playing;

    @Override
    public void resume(Context context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(context);
        }
    }

    @Override
    public synchronized boolean show() {
        try {
            // Returns true only for an ad that has finished loading; a pending or failed load, or
            // an exception from the SDK, gives false.
            if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
                playing = true;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        return rewardedVideoAd != null && playing;
    }

    @Override
    public void pause(Context context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(context);
        }
    }

    @Override
    public synchronized boolean isReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    @Override
    public void destroy(Activity activity) {
        try {
            if (rewardedVideoAd != null) {
                // The listener is removed before destroy so this instance sends no further
                // callbacks to the caller.
                rewardedVideoAd.setRewardedVideoAdListener(null);
                rewardedVideoAd.destroy(activity);
                rewardedVideoAd = null;
            }
            AdLogger.getInstance().log(activity, "AdmobVideo:destroy");
        } catch (Throwable e) {
            AdLogger.getInstance().logException(activity, e);
        }
    }
}
