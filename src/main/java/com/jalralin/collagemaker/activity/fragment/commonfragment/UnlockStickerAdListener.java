/*
 * Interstitial ad callbacks for the sticker unlock fragment, working through the fragment's
 * handler queue. A loaded ad is shown only while message 4 is still pending, and showing it swaps
 * that message for message 5. A failed ad re-sends message 4, and a shown ad marks the
 * interstitial as shown and starts downloading the store item. Callbacks with customAd false do
 * nothing.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.ads.VideoAdManager;
import com.jalralin.collagemaker.ads.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.config.CollageUtils;

class UnlockStickerAdListener implements InterstitialAdManager.InterstitialAdListener {
    final UnLockStickerFragment fragment;

    UnlockStickerAdListener(UnLockStickerFragment unLockStickerFragment) {
        fragment = unLockStickerFragment;
    }

    @Override
    public void onAdLoaded(boolean customAd) {
        if (customAd) {
            LogUtils.log(fragment.TAG, "onFullAdLoaded");
            // The handler and pending-message checks run before showAd, so no ad is shown once
            // message 4 has already been handled or removed.
            if (fragment.mHandler != null && fragment.mHandler.hasMessages(4) && InterstitialAdManager.showAd(3, fragment.appContext)) {
                fragment.mInterstitialShowed = true;
                VideoAdManager.getInstance().setListener((VideoAdManager.VideoAdCallback) null);
                CollageUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Unlock_Result", "InterstitialAd");
                fragment.mHandler.removeMessages(4);
                fragment.mHandler.sendEmptyMessage(5);
            }
        }
    }

    @Override
    public void onAdFailed(boolean customAd) {
        if (customAd) {
            // Clears the interstitial listener, then removes every pending message 4 before
            // sending one again, so a single copy stays queued.
            InterstitialAdManager.setListener(null);
            fragment.mHandler.removeMessages(4);
            fragment.mHandler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onAdShow(boolean customAd) {
        if (customAd) {
            fragment.mInterstitialShowed = true;
            LogUtils.log(fragment.TAG, "FullAdClosed begin download");
            StoreManager.getInstance().downloadItem(fragment.mStoreBean, true);

        }
    }
}
