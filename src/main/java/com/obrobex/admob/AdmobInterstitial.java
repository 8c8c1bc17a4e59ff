/*
 * Loads an Admob native app-install or content ad with one AdLoader and shows it as a full-screen
 * card inside a Dialog. AppInstallAdListener and ContentAdListener are given this adapter;
 * getAdView builds the card for either ad type and keeps it in adView, which show() later moves
 * into the dialog. doLoad must run before show, because it stores the activity and listener that
 * show() and CardDismissListener use.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obrobex.baseadlib.ads.AdRequestItem;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.log.AdLogger;

/**
 * Admob native card (app-install or content ad) in the layout given by the request's "layout_id";
 * show() puts the card full screen, and closing it reports the ad closed.
 */
public class AdmobInterstitial extends AdmobAdapter {
    NativeAppInstallAd appInstallAd;
    NativeContentAd contentAd;
    int cardLayout;
    View adView;
    Activity activity;
    AdAdapter.AdAdapterListener listener;
    Dialog dialog;

    public AdmobInterstitial() {
        super("AdmobNativeCard");
    }

    @Override
    void doLoad(Activity activity, AdRequestItem adRequest, AdAdapter.AdAdapterListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Bundle.getInt gives 0 when "layout_id" is absent; getAdView then inflates no layout and
        // the card is an empty ad view.
        cardLayout = adRequest.getConfig().getBundle().getInt("layout_id");
        AdLoader adLoader = new AdLoader.Builder(activity, adRequest.getConfig().getId())
                .forAppInstallAd(new AppInstallAdListener(this, activity, listener))
                .forContentAd(new ContentAdListener(this, activity, listener))
                .withAdListener(new AdmobAdListener(activity, listener))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the card for an app-install or content ad; any other object gives null.
     */
    View getAdView(Activity activity, int layoutId, Object ad) {
        ViewGroup card;
        if (ad instanceof NativeAppInstallAd) {
            NativeAppInstallAdView appInstallView = new NativeAppInstallAdView(activity);
            // Set before inflating so the listener hears the layout's views being added.
            appInstallView.setOnHierarchyChangeListener(new ImageViewAdjustListenerAlt(this));
            if (layoutId != 0) {
                LayoutInflater.from(activity).inflate(layoutId, appInstallView, true);
            }
            appInstallView.setNativeAd((NativeAppInstallAd) ad);
            card = appInstallView;
        } else if (ad instanceof NativeContentAd) {
            card = createContentAdView(activity, layoutId, (NativeContentAd) ad, new ImageViewAdjustListener(this));
        } else {
            return null;
        }
        // Only the most recently built card is kept; show() displays this one.
        adView = card;
        return card;
    }

    @Override
    public boolean show() {
        // A finishing activity cannot host a new dialog window, so show reports false instead.
        if (adView == null || activity == null || activity.isFinishing()) {
            return false;
        }
        // A view can have only one parent, so a card still attached from an earlier show is
        // detached before setContentView.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adView);
        // A close by the user is reported through CardDismissListener, which also clears the
        // dialog field.
        dialog.setOnDismissListener(new CardDismissListener(this));
        dialog.show();
        // Opening the dialog is the moment the ad appears, so it is reported here rather than by
        // the SDK.
        if (listener != null) {
            listener.onAdOpened(activity);
        }
        return true;
    }

    @Override
    public void destroy(Activity activity) {
        if (dialog != null) {
            // Removed before dismiss so that destroying the adapter reports no close to the
            // listener.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
        adView = null;
        appInstallAd = null;
        contentAd = null;
        AdLogger.getInstance().log(activity, "AdmobNativeCard:destroy");
    }
}
