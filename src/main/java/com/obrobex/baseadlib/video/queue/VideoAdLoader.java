/*
 * Loads one video ad by walking an AdRequestList in order. Each item names an adapter class, which
 * is created by reflection and asked to load, with adapterListener passed in for its results.
 * nextRequest keeps the position in requestIndex, so repeated calls move forward and no item is
 * returned twice. The constructor checks the list and starts the first load unless memory is low.
 * currentAdapter holds the last adapter created, and pause, resume, status and destroy calls go to
 * it.
 */
package com.obrobex.baseadlib.video.queue;

import android.app.Activity;
import android.content.Context;

import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdRequestItem;
import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.util.MemoryMonitor;
import com.obrobex.baseadlib.video.adapter.BaseVideoAdapter;
import com.obrobex.baseadlib.video.listener.VideoAdListener;

public class VideoAdLoader {

    private AdRequestList requestList;
    private int requestIndex = 0;
    BaseVideoAdapter currentAdapter;
    VideoAdListener adListener;
    private AdAdapter.AdAdapterListener adapterListener = new DefaultAdAdapterListener(this);

    public VideoAdLoader(Activity activity, AdRequestList requestList) {
        if (requestList == null) {
            throw new IllegalArgumentException("VideoAD:ADRequestList == null, please check.");
        } else if (requestList.getADListener() == null) {
            throw new IllegalArgumentException("VideoAD:requestList.getADListener() == null, please check.");
        } else if (!(requestList.getADListener() instanceof VideoAdListener)) {
            throw new IllegalArgumentException("VideoAD:requestList.getADListener() type error, please check.");
        } else {
            this.requestIndex = 0;
            this.adListener = (VideoAdListener)requestList.getADListener();
            this.requestList = requestList;
            // Under low memory no request is taken from the list; the failure goes straight to the
            // listener.
            if (MemoryMonitor.getInstance().isMemoryLow(activity)) {
                AdError error = new AdError("Free RAM Low, can't load ads.");
                if (this.adListener != null) {
                    this.adListener.onAdLoadFailed(activity, error);
                }
            } else {
                this.loadAdapter(activity, this.nextRequest());
            }

        }
    }

    public void pauseAd(Context context) {
        if (this.currentAdapter != null) {
            this.currentAdapter.pause(context);
        }

    }

    public void resumeAd(Context context) {
        if (this.currentAdapter != null) {
            this.currentAdapter.resume(context);
        }

    }

    public boolean isReady() {
        return this.currentAdapter != null ? this.currentAdapter.isReady() : false;
    }

    public boolean canShow() {
        // This returns the adapter's isPlaying result, not isReady. Both methods return false
        // before any adapter exists.
        return this.currentAdapter != null ? this.currentAdapter.isPlaying() : false;
    }

    public void destroyAd(Activity activity) {
        if (this.currentAdapter != null) {
            this.currentAdapter.destroy(activity);
            // The listener is dropped only when an adapter exists; loadAdapter checks it for null
            // before reporting failures.
            this.adListener = null;
        }

    }

    final AdRequestItem nextRequest() {
        // Example: with 3 items and requestIndex 2, this returns item 2 and sets the index to 3.
        // The next call returns null, which loadAdapter reports as exhausted.
        return this.requestList != null && this.requestList.size() > 0 && this.requestIndex < this.requestList.size() ? this.requestList.get(this.requestIndex++) : null;
    }

    final void loadAdapter(Activity activity, AdRequestItem request) {
        // A null request means the list is empty or every item has been taken.
        if (request == null) {
            AdError error = new AdError("load all request, but no ads return");
            if (this.adListener != null) {
                this.adListener.onAdLoadFailed(activity, error);
            }
        } else {
            // An item without an adapter class name is skipped and the next item is tried.
            if (request.getAdapterClassName() != null) {
                try {
                    // The previous adapter is destroyed before it is replaced.
                    if (this.currentAdapter != null) {
                        this.currentAdapter.destroy(activity);
                    }

                    // The request names the adapter class to instantiate reflectively
                    this.currentAdapter = (BaseVideoAdapter)Class.forName(request.getAdapterClassName()).newInstance();
                    this.currentAdapter.load(activity, request, this.adapterListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    AdError error = new AdError("ad type set error, please check.");
                    if (this.adListener != null) {
                        this.adListener.onAdLoadFailed(activity, error);
                    }
                }
            } else {
                // Recursion depth grows with the number of consecutive items that lack a class
                // name.
                this.loadAdapter(activity, this.nextRequest());
            }

        }
    }
}
