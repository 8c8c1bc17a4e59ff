/*
 * Forwards video ad events from the ad library to the VideoAdManager's callback, where one is set.
 */
package com.jalralin.collagemaker.ads;

import android.content.Context;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.video.listener.VideoAdListener;

class VideoAdEventListener implements VideoAdListener
{
    final VideoAdManager manager;
    VideoAdEventListener(VideoAdManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onAdLoadFailed(Context context, AdError adError)
    {
        if(manager.listener != null)
            manager.listener.onAdDismissed();
    }
    @Override
    public void onAdShow(Context context)
    {
        // onAdLoaded is reported only if the loader is ready at the moment the ad shows.
        if(manager.adRequest.isReady() && manager.listener != null)
        {
            manager.listener.onAdLoaded();
        }
    }
    @Override
    public void onAdClose(Context context)
    {
        LogUtils.debug("VideoAdManager", "onAdClosed mWatchState = " + manager.watchState);
        // A close after a click (watch state 2) reports nothing, because onAdClick already sent
        // onAdFinished(true); any other close reports no reward.
        if(manager.listener != null && manager.watchState != 2)
            manager.listener.onAdFinished(false);
    }
    @Override
    public void onAdClick(Context context)
    {
        // Setting state 2 here is what suppresses the unrewarded finish in onAdClose.
        manager.watchState = 2;
        if(manager.listener != null)
            manager.listener.onAdFinished(true);
    }
}
