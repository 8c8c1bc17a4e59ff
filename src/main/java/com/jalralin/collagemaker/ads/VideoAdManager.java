/*
 * Process-wide singleton that holds one VideoAdLoader for rewarded video ads. loadAd discards any
 * previous loader and builds a new one whose events go to a VideoAdEventListener, which relays
 * them to the callback set through setListener. That event listener also writes watchState, which
 * resetWatchState sets back to 1. onResume and onPause pass lifecycle calls on to the current
 * loader.
 */
package com.jalralin.collagemaker.ads;

import android.app.Activity;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.video.queue.VideoAdLoader;

/**
 * Handles Video ads
 */
public class VideoAdManager
{
    private static VideoAdManager instance;
    VideoAdLoader adRequest;
    /** Watch state of the video ad; reset to 1, set to 2 once the ad was watched through. */
    int watchState;
    VideoAdCallback listener;

    public void resetWatchState() { watchState = 1; }
    /** The watch state of the video ad. */
    public int getWatchState() { return watchState; }

    /** whether video ad is available. */
    public boolean isAdReady()
    {
        // The ad counts as ready only when this check on the application passes and the loader
        // exists, is ready and may be shown.
        final boolean isNetworkAvailable = android.support.design.a.b_2.a(CollageMakerApplication.getInstance());
        return isNetworkAvailable && adRequest != null &&
                adRequest.isReady() && adRequest.canShow();
    }
    public static VideoAdManager getInstance()
    {
        if(instance == null)
            instance = new VideoAdManager();
        return instance;
    }

    public void onResume(Activity activity)
    {
        if(adRequest != null) adRequest.resumeAd(activity);
    }

    public void onPause(Activity activity)
    {
        if(adRequest != null)
            adRequest.pauseAd(activity);
    }

    public void setListener(VideoAdCallback listener)
    {this.listener = listener; }

    /** prepares the video ad. */
    public void loadAd(Activity activity)
    {
        if(activity == null) return;
        try
        {
            // The old loader is destroyed before it is replaced. Any throwable is printed and
            // swallowed, so a failed build leaves the previous adRequest reference in place.
            if(adRequest != null) adRequest.destroyAd(activity);
            VideoAdEventListener listener = new VideoAdEventListener(this);
            AdRequestList adRequestList = new AdRequestList(listener);
            AdConfigurator.addRewardedAds(activity, adRequestList);
            adRequest = new VideoAdLoader(activity, adRequestList);
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    /** callbacks for Video ad status. */
    public interface VideoAdCallback
    {
        public void onAdFinished(boolean rewarded);
        public void onAdDismissed();
        public void onAdLoaded();
    }
}
