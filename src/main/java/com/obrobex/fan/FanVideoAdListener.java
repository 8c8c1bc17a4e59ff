/*
 * Relays Facebook rewarded video callbacks to the mediation listener and logs each one through
 * AdLogger. It keeps the activity and listener given at construction and passes the activity with
 * every relayed call. Each relay is skipped when the listener is null. Load errors become a
 * library AdError that carries the SDK error code.
 */
package com.obrobex.fan;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;
import com.obrobex.baseadlib.ads.adapter.AdAdapter.AdAdapterListener;
import com.obrobex.baseadlib.log.AdLogger;

class FanVideoAdListener implements RewardedVideoAdListener {
    final AdAdapterListener mediationListener;
    final Activity activity;

    FanVideoAdListener(FanRewardedVideoAdapter networkAdapter, Activity context, AdAdapterListener mediationListener) {
        this.activity = context;
        this.mediationListener = mediationListener;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        AdLogger.getInstance().log(activity, "FanVideo:onError errorCode:" + adError.getErrorCode());
        if (mediationListener != null) {
            // The SDK error becomes the library's own AdError with the code in its message, so
            // code 1001 gives "FanVideo:onError errorCode:1001".
            mediationListener.onAdLoadFailed(activity, new com.obrobex.baseadlib.ads.AdError("FanVideo:onError errorCode:" + adError.getErrorCode()));
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (mediationListener != null) {
            // Passes null as the second argument; the ad stays reachable through the adapter's
            // isReady and show.
            mediationListener.onAdLoaded(activity, null);
        }
        AdLogger.getInstance().log(activity, "FanVideo:onAdLoaded");
    }

    @Override
    public void onAdClicked(Ad ad) {
        AdLogger.getInstance().log(activity, "FanVideo:onAdClicked");
        if (mediationListener != null) {
            mediationListener.onAdClicked(activity);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Impressions are only logged, never relayed.
        AdLogger.getInstance().log(activity, "FanVideo:onLoggingImpression");
    }

    @Override
    public void onRewardedVideoClosed() {
        AdLogger.getInstance().log(activity, "FanVideo:onRewardedVideoAdClosed");
        if (mediationListener != null) {
            // Closing is relayed as onAdClosed so the mediation layer knows the video is gone.
            mediationListener.onAdClosed(activity);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completion is logged as a reward and relayed through onAdClicked.
        AdLogger.getInstance().log(activity, "FanVideo:onRewarded");
        if (mediationListener != null) {
            mediationListener.onAdClicked(activity);
        }
    }
}
