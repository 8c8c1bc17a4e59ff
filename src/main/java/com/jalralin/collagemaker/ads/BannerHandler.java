/*
 * Runs banner refreshes on the looper it is given. Each message 0 destroys the owner's current
 * AdQueue. When a container and the main activity are present, it builds a new request list from
 * AdConfigurator.addEditingAds with a BannerLoadListener and starts a new AdQueue on it. Other
 * message codes do nothing here.
 */
package com.jalralin.collagemaker.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.ads.queue.AdQueue;

class BannerHandler extends Handler {
    /**
     * The manager whose banner fields this handler reads and replaces directly.
     */
    final BannerAdManager mOwner;

    BannerHandler(BannerAdManager owner, Looper looper) {
        super(looper);
        mOwner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 0 drops the current banner and requests a new one
        if (msg.what == 0) {
            if (mOwner.mBannerAd != null) {
                mOwner.mBannerAd.destroy(AppState.mainActivity);
                mOwner.mBannerAd = null;
            }

            ViewGroup mContainer = mOwner.mContainer;
            mOwner.mContainer = mContainer;
            if (mOwner.mBannerAd != null) {
                mOwner.showBanner(mOwner.mBannerView, false);
            } else if (mContainer != null && AppState.mainActivity != null) {
                Context context = CollageMakerApplication.getContext();
                // If this check fails, no request is made and the banner stays null until the next
                // message 0.
                if (!android.support.design.a.b_2.a(context)) {
                    mOwner.mBannerAd = null;
                    return;
                }

                // A fresh list is built each time, since addEditingAds appends and a reused list
                // would collect duplicate entries.
                AdRequestList ads = new AdRequestList();
                ads.setAdListener(new BannerLoadListener(mOwner));

                Activity activity = AppState.mainActivity;
                AdConfigurator.addEditingAds(activity, ads);
                mOwner.mBannerAd = new AdQueue(activity, ads);
            }
        }
    }
}
