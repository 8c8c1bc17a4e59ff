package com.obrobex.admob;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdRequestItem;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.log.AdLogger;

/**
 * The load() of the Admob adapters: it logs "tag:load", checks the params, initializes the SDK and
 * runs the adapter's SDK call (doLoad); bad params or an exception from the SDK call are reported to
 * the listener as a load failure under the adapter's log tag.
 */
abstract class AdmobAdapter extends AdAdapter {
    private final String tag;

    AdmobAdapter(String tag) {
        this.tag = tag;
    }

    @Override
    public void load(Activity activity, AdRequestItem adRequest, AdAdapter.AdAdapterListener listener) {
        AdLogger.getInstance().log(activity, tag + ":load");
        // A null activity is still handed to the listener with the failure.
        if (activity == null || adRequest == null || adRequest.getConfig() == null) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new AdError(tag + ":Please check params is right."));
            }
            return;
        }
        // initialize runs before every doLoad, not once per process.
        AdmobUtils.initialize(activity);
        try {
            doLoad(activity, adRequest, listener);
        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new AdError(tag + ":load exception, please check log"));
            }
            AdLogger.getInstance().logException(activity, e);
        }
    }

    /**
     * Starts the SDK load; activity, adRequest and its config are not null here.
     */
    abstract void doLoad(Activity activity, AdRequestItem adRequest, AdAdapter.AdAdapterListener listener);

    /**
     * The view of a content ad: the layout (when not 0) inflated into a NativeContentAdView that
     * shows the ad. A hierarchy listener, when given, is set before the layout is inflated.
     */
    static NativeContentAdView createContentAdView(Activity activity, int layoutId, NativeContentAd ad,
            ViewGroup.OnHierarchyChangeListener hierarchyListener) {
        NativeContentAdView adView = new NativeContentAdView(activity);
        // It is set before inflating so the listener also hears the children the layout adds.
        if (hierarchyListener != null) {
            adView.setOnHierarchyChangeListener(hierarchyListener);
        }
        // With layout 0 the ad view has no inflated children.
        if (layoutId != 0) {
            LayoutInflater.from(activity).inflate(layoutId, adView, true);
        }
        adView.setNativeAd(ad);
        return adView;
    }
}
