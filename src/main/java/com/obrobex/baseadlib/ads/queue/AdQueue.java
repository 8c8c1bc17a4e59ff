/*
 * Runs a waterfall over an AdRequestList: each request names an adapter class that is created by
 * reflection and loaded with this queue as its listener. A load failure calls loadNext, which
 * destroys the previous adapter and moves on to the next request, while a success is forwarded to
 * the list's listener and ends the walk. The list's listener is looked up on every event and used
 * only when it is an AdAdapterListener, so subclasses can report to a different type. After
 * destroy, events are no longer forwarded and no new adapter is loaded.
 */
package com.obrobex.baseadlib.ads.queue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdRequestItem;
import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.log.AdLogger;

/**
 * Tries the requests of the list in order, one adapter at a time, until one loads, and reports
 * the result to the list's AdAdapterListener. Loading starts in the constructor.
 */
public class AdQueue implements AdAdapter.AdAdapterListener {
    final Activity activity;
    final AdRequestList requestList;
    AdAdapter currentAdapter;
    /**
     * Index of the next request to try; it only grows, so each request is tried at most once.
     */
    private int requestIndex = 0;
    private boolean destroyed;

    public AdQueue(Activity activity, AdRequestList requestList) {
        this.activity = activity;
        this.requestList = requestList;
        // The first adapter starts loading before the constructor returns, so an immediate failure
        // can reach the listener before the caller holds this queue.
        loadNext();
    }

    /**
     * Loads the next request whose adapter class can be created; when none is left the list
     * listener is told that nothing loaded.
     */
    final void loadNext() {
        while (!destroyed && requestList != null && requestIndex < requestList.size()) {
            AdRequestItem request = requestList.get(requestIndex++);
            // The previous adapter is destroyed before the next is created, so at most one adapter
            // is held at a time.
            if (currentAdapter != null) {
                currentAdapter.destroy(activity);
                currentAdapter = null;
            }
            try {
                // The class needs a public no-argument constructor; a missing class or a failing
                // constructor is logged and the request skipped.
                currentAdapter = (AdAdapter) Class.forName(request.getAdapterClassName()).newInstance();
            } catch (Exception e) {
                AdLogger.getInstance().log(activity, "AdQueue:adapter not available " + request.getAdapterClassName());
                continue;
            }
            currentAdapter.load(activity, request, this);
            // The walk pauses here; it continues only from this adapter's onAdLoadFailed.
            return;
        }
        // Also reached with an empty or null list; for example, a list of 2 unknown class names
        // logs twice and then reports a single failure.
        if (!destroyed) {
            onAllFailed(activity, new AdError("load all request, but no ads return"));
        }
    }

    void onAllFailed(Context context, AdError error) {
        AdAdapter.AdAdapterListener listener = getListener();
        if (listener != null) {
            listener.onAdLoadFailed(context, error);
        }
    }

    /**
     * The list's listener when it is of the given type, else null.
     */
    protected <T> T listenerAs(Class<T> type) {
        Object listener = requestList.getADListener();
        // A null listener or one of another type gives null, so every caller checks for null
        // before notifying.
        return type.isInstance(listener) ? type.cast(listener) : null;
    }

    private AdAdapter.AdAdapterListener getListener() {
        return listenerAs(AdAdapter.AdAdapterListener.class);
    }

    @Override
    public void onAdLoaded(Context context, View adView) {
        AdAdapter.AdAdapterListener listener = getListener();
        if (!destroyed && listener != null) {
            listener.onAdLoaded(context, adView);
        }
    }

    @Override
    public void onAdLoadFailed(Context context, AdError error) {
        // A single adapter's failure is only logged; the list's listener hears a failure only once
        // no request is left.
        AdLogger.getInstance().log(context, "AdQueue:" + error);
        loadNext();
    }

    @Override
    public void onAdOpened(Context context) {
        AdAdapter.AdAdapterListener listener = getListener();
        if (!destroyed && listener != null) {
            listener.onAdOpened(context);
        }
    }

    @Override
    public void onAdClicked(Context context) {
        AdAdapter.AdAdapterListener listener = getListener();
        if (!destroyed && listener != null) {
            listener.onAdClicked(context);
        }
    }

    @Override
    public void onAdClosed(Context context) {
        AdAdapter.AdAdapterListener listener = getListener();
        if (!destroyed && listener != null) {
            listener.onAdClosed(context);
        }
    }

    public void pause() {
        if (currentAdapter != null) {
            currentAdapter.pause(activity);
        }
    }

    public void resume() {
        if (currentAdapter != null) {
            currentAdapter.resume(activity);
        }
    }

    public void destroy(Activity activity) {
        // Set first so that events the adapter sends while being destroyed are dropped and
        // loadNext stops.
        destroyed = true;
        if (currentAdapter != null) {
            currentAdapter.destroy(activity);
            currentAdapter = null;
        }
    }
}
