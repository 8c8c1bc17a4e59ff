/*
 * Passes AdMob rewarded-video events on to the ad library's adapter listener and logs each one
 * with the activity given at construction. The reward and left-application events are both
 * reported as clicks. Close and load events map to the matching listener calls. The open and start
 * events are only logged, and completion does nothing. Every forward is skipped when the listener
 * is null.
 */
package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.log.AdLogger;

class RewardedVideoListener implements RewardedVideoAdListener {

    final Activity activity;
    final AdAdapter.AdAdapterListener listener;

    RewardedVideoListener(AdmobRewardedVideo2 adapter, Activity activity, AdAdapter.AdAdapterListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Earning the reward reaches the caller as onAdClicked, the same call used when the user
     * leaves the application.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {//触发此回调时应奖励用户
        AdLogger.getInstance().log(activity, "AdmobVideo:onRewarded");
        if (listener != null) {
            listener.onAdClicked(activity);
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {//关闭广告
        AdLogger.getInstance().log(activity, "AdmobVideo:onRewardedVideoAdClosed");
        if (listener != null) {
            listener.onAdClosed(activity);
        }
    }

    /**
     * The SDK error code reaches the caller only as text inside the AdError message.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {//加载视频失败
        AdLogger.getInstance().log(activity, "AdmobVideo:onRewardedVideoAdFailedToLoad:" + errorCode);
        if (listener != null) {
            listener.onAdLoadFailed(activity, new AdError("AdmobVideo:onAdFailedToLoad errorCode:" + errorCode));
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {//离开应用程序回调
        AdLogger.getInstance().log(activity, "AdmobVideo:onRewardedVideoAdLeftApplication");
        if (listener != null) {
            listener.onAdClicked(activity);
        }
    }

    /**
     * Success is reported with null as the second argument.
     */
    @Override
    public void onRewardedVideoAdLoaded() {//广告加载完毕
        AdLogger.getInstance().log(activity, "AdmobVideo:onRewardedVideoAdLoaded");
        if (listener != null) {
            listener.onAdLoaded(activity, null);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {//视频打开
        AdLogger.getInstance().log(activity, "AdmobVideo:onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {//开始播放视频
        AdLogger.getInstance().log(activity, "AdmobVideo:onRewardedVideoStarted");

    }

    /**
     * Completion produces no log entry and no listener call.
     */
    @Override
    public void onRewardedVideoCompleted() {
    }
}
