/*
 * Wraps a Facebook ads SDK rewarded video in the mediation adapter interface: load checks its
 * inputs, builds a RewardedVideoAd from the config id and attaches a FanVideoAdListener that
 * relays SDK events to the mediation listener. isReady and show need a loaded ad, so load must run
 * first, and the listener's onAdLoaded signals when show can succeed. After destroy, isReady,
 * isPlaying and show all return false because the ad field is null.
 */
package com.obrobex.fan;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.RewardedVideoAd;
import com.obrobex.baseadlib.ads.AdParams;
import com.obrobex.baseadlib.ads.AdRequestItem;
import com.obrobex.baseadlib.ads.adapter.AdAdapter.AdAdapterListener;
import com.obrobex.baseadlib.video.adapter.BaseVideoAdapter;
import com.obrobex.baseadlib.log.AdLogger;

import base.app.basic.helpers.AbTestPrefs;

public class FanRewardedVideoAdapter extends BaseVideoAdapter {

    /**
     * Request config kept from the last load; its id is passed to the RewardedVideoAd constructor.
     */
    AdParams adConfig;
    /**
     * Holds the result of the most recent show call; isPlaying also requires a live ad.
     */
    boolean playing;
    RewardedVideoAd rewardedVideoAd;

    @Override
    public boolean isReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public boolean isPlaying() {
        return rewardedVideoAd != null && playing;
    }

    @Override
    public boolean show() {
        try {
            if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                // Records whether the SDK accepted the show request and returns that same value.
                return playing = rewardedVideoAd.show();
            }
        } catch (Throwable throwable) {
            // Any throw from the SDK ends as a false return and leaves playing unchanged.
            throwable.printStackTrace();
        }
        return false;
    }

    @Override
    public void load(Activity activity, AdRequestItem requestItem, AdAdapterListener mediationListener) {
        AdLogger.getInstance().log(activity, "FanVideo:load");
        // With no listener there is nowhere to report a failure, so the call throws; with a
        // listener, any other missing argument becomes a load failure instead.
        if (activity == null
                || requestItem == null
                || requestItem.getConfig() == null
                || mediationListener == null) {
            if (mediationListener != null) {
                AbTestPrefs.notifyLoadFailed("FanVideo:Please check params is right.", mediationListener, activity);
            }else {
                throw new IllegalArgumentException("FanVideo:Please check MediationListener is right.");
            }
            return;
        } else if (!FanUtils.isFacebookInstalled(activity)) {
            AbTestPrefs.notifyLoadFailed("FanVideo:Facebook client not install.", mediationListener, activity);
            return;
        }

        adConfig = requestItem.getConfig();

        try {
            // The ad is built on the application context, while the listener keeps the activity
            // for its callbacks.
            rewardedVideoAd = new RewardedVideoAd(activity.getApplicationContext(), adConfig.getId());
            // The listener is set before loadAd so it is attached before any load callback can
            // fire.
            rewardedVideoAd.setAdListener(new FanVideoAdListener(this, activity, mediationListener));
            rewardedVideoAd.loadAd();
        } catch (Throwable throwable) {
            // A throw here is logged and reported to the mediation listener as a load failure.
            AdLogger.getInstance().logException(activity, throwable);
            AbTestPrefs.notifyLoadFailed("FanVideo:load exception " + throwable, mediationListener, activity);
        }
    }

    /**
     * Resume and pause do nothing for this network.
     */
    @Override
    public void resume(Context context) {
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public void destroy(Activity activity) {
        try {
            if (rewardedVideoAd != null) {
                // Clearing the listener before destroy stops further callbacks reaching the
                // mediation listener, and nulling the field makes later calls see no ad.
                rewardedVideoAd.setAdListener(null);
                rewardedVideoAd.destroy();
                rewardedVideoAd = null;
            }
            AdLogger.getInstance().log(activity, "FanVideo:destroy");
        } catch (Throwable throwable) {
            AdLogger.getInstance().logException(activity, throwable);
        }
    }
}
