package com.obrobex.baseadlib.video.queue;

import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.log.AdLogger;

/**
 * Hears the loader's current adapter: a loaded video is shown at once and reported as shown, a
 * failure moves on to the next request, and clicks (rewards) and closes go to the list's
 * VideoAdListener.
 */
class DefaultAdAdapterListener implements AdAdapter.AdAdapterListener {
    final VideoAdLoader loader;

    DefaultAdAdapterListener(VideoAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdLoaded(Context context, View adView) {
        // A loaded video is shown at once. onAdShow is called only when show() reports success.
        if (loader.currentAdapter != null && loader.currentAdapter.show() && loader.adListener != null) {
            loader.adListener.onAdShow(context);
        }
    }

    @Override
    public void onAdLoadFailed(Context context, AdError error) {
        AdLogger.getInstance().log(context, "VideoAdLoader:" + error);
        // The context must be an Activity, since the next request is loaded into it.
        loader.loadAdapter((android.app.Activity) context, loader.nextRequest());
    }

    @Override
    public void onAdOpened(Context context) {
    }

    @Override
    public void onAdClicked(Context context) {
        if (loader.adListener != null) {
            loader.adListener.onAdClick(context);
        }
    }

    @Override
    public void onAdClosed(Context context) {
        if (loader.adListener != null) {
            loader.adListener.onAdClose(context);
        }
    }
}
