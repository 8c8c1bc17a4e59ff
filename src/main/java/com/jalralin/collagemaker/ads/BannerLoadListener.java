package com.jalralin.collagemaker.ads;

import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;

/**
 * Listener of the banner queue: a loaded banner is shown and refreshed later, a failed load is
 * retried after the failure interval.
 */
class BannerLoadListener implements AdAdapter.AdAdapterListener {
    final BannerAdManager mOwner;

    BannerLoadListener(BannerAdManager owner) {
        mOwner = owner;
    }

    @Override
    public void onAdLoaded(Context context, View adView) {
        // Stored before showing, so the owner holds the current banner view.
        mOwner.mBannerView = adView;
        mOwner.mAdShown = true;
        mOwner.showBanner(adView, true);
    }

    @Override
    public void onAdLoadFailed(Context context, AdError error) {
        // Drops any pending message 0 first, so a single retry is queued, after
        // mFailRefreshInterval.
        mOwner.mHandler.removeMessages(0);
        mOwner.mHandler.sendEmptyMessageDelayed(0, mOwner.mFailRefreshInterval);
    }

    @Override
    public void onAdOpened(Context context) {
    }

    @Override
    public void onAdClicked(Context context) {
    }

    @Override
    public void onAdClosed(Context context) {
    }
}
