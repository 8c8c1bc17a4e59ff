/*
 * Handles video ad events during a sticker unlock and drives UnLockStickerFragment through its
 * handler messages and flags. A loaded and ready ad cancels pending messages 4 and 6, clears the
 * interstitial listener, marks the video as showing and sends message 5. An ad that is not ready,
 * or that is dismissed, falls back to an interstitial: it shows one if possible, or loads one and
 * schedules message 4 after mInterstitialTimeout. A fully watched video starts the store download
 * of mStoreBean, and a partly watched one sends message 3.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.ads.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.ads.VideoAdManager;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.StoreManager;

class UnlockAdListener implements VideoAdManager.VideoAdCallback {
    final UnLockStickerFragment mFragment;

    UnlockAdListener(UnLockStickerFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onAdLoaded() {
        LogUtils.log(mFragment.TAG, "onVideoAdLoaded");
        // A load event alone is not enough; the ad must also report ready before the fragment is
        // told to show it.
        if (VideoAdManager.getInstance().isAdReady()) {
            if (mFragment.mHandler != null) {
                mFragment.mHandler.removeMessages(4);
                mFragment.mHandler.removeMessages(6);
                InterstitialAdManager.setListener(null);
                CollageUtils.logSelectContent(CollageMakerApplication.getAppContext(),
                        "Unlock_Result", "Video");
                mFragment.mVideoShowing = true;
                mFragment.mHandler.sendEmptyMessage(5);
            }
        } else {
            // A loaded but not ready ad takes the same interstitial fallback as a dismissal.
            onAdDismissed();
        }
    }

    @Override
    public void onAdDismissed() {
        // Clearing the video listener first stops any more video callbacks from reaching this
        // object.
        VideoAdManager.getInstance().setListener(null);
        // A pending message 4, which the else branch below schedules, makes this call do nothing,
        // so a second dismissal does not start another interstitial load.
        if (!mFragment.mHandler.hasMessages(4)) {
            mFragment.mHandler.removeMessages(6);
            if (InterstitialAdManager.showAd(3, mFragment.activity)) {
                mFragment.mInterstitialShowed = true;
                CollageUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Unlock_Result", "InterstitialAd");
            } else {
                InterstitialAdManager.setListener(mFragment.mAdCallback);
                InterstitialAdManager.loadInterstitial(mFragment.getContext(), 3);
                // Removing message 4 before sending it again leaves one timeout pending.
                mFragment.mHandler.removeMessages(4);
                mFragment.mHandler.sendEmptyMessageDelayed(4, mFragment.mInterstitialTimeout);
            }
        }
    }

    @Override
    public void onAdFinished(boolean isCompletedView) {
        LogUtils.log(mFragment.TAG, "onRewarded isCompletedView = " + isCompletedView);
        // Only a completed view counts as earning the unlock; mInterstitialShowed is set on this
        // path as well.
        if (isCompletedView) {
            mFragment.mInterstitialShowed = true;
            LogUtils.log(mFragment.TAG, "onRewarded begin download");
            StoreManager.getInstance().downloadItem(mFragment.mStoreBean, true);
        } else if (mFragment.mHandler != null) {
            mFragment.mHandler.sendEmptyMessage(3);
        }
    }

}
