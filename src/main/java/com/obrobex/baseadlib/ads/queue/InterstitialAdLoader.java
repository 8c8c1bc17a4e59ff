/*
 * Extends AdQueue for full-screen ads: it overrides the queue's event handlers to report to the
 * list's FullScreenLoadListener and tracks whether a loaded ad is waiting to be shown. ready is
 * set by onAdLoaded and cleared by onAdClosed and destroyAd; show() asks the current adapter to
 * display only while the ad is ready and an adapter is held.
 */
package com.obrobex.baseadlib.ads.queue;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.ads.listener.FullScreenLoadListener;

/**
 * Loads one full-screen ad from the list and shows it on request; the list's
 * FullScreenLoadListener hears the result.
 */
public class InterstitialAdLoader extends AdQueue {
    private boolean ready;

    public InterstitialAdLoader(Activity activity, AdRequestList requestList) {
        super(activity, requestList);
    }

    private FullScreenLoadListener getLoadListener() {
        return listenerAs(FullScreenLoadListener.class);
    }

    public boolean isReady() {
        // Both checks are needed, because AdQueue.destroy clears currentAdapter without touching
        // ready.
        return ready && currentAdapter != null;
    }

    public void show(Context context, AdAdapter.ShowListener showListener) {
        // Without a ready ad, the adapter's show() is never called and the show listener hears
        // false.
        boolean shown = isReady() && currentAdapter.show();
        if (showListener != null) {
            showListener.onShown(shown);
        }
    }

    public void destroyAd(Activity activity) {
        ready = false;
        destroy(activity);
    }

    /**
     * Posted, so that a loader failing at once is reported after its creator has stored it.
     */
    @Override
    void onAllFailed(Context context, AdError error) {
        new Handler(Looper.getMainLooper()).post(new LoadFailedTask(getLoadListener(), context, error));
    }

    @Override
    public void onAdLoaded(Context context, View adView) {
        ready = true;
        FullScreenLoadListener listener = getLoadListener();
        if (listener != null) {
            listener.onLoaded(context);
        }
    }

    @Override
    public void onAdOpened(Context context) {
        FullScreenLoadListener listener = getLoadListener();
        if (listener != null) {
            listener.onOpened(context);
        }
    }

    /**
     * Clicks are not reported, since FullScreenLoadListener has no click callback.
     */
    @Override
    public void onAdClicked(Context context) {
    }

    @Override
    public void onAdClosed(Context context) {
        // The closed ad is not shown again; isReady stays false until onAdLoaded runs again.
        ready = false;
    }
}
