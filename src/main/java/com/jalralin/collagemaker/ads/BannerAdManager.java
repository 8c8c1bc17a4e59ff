/*
 * Keeps one banner ad for the app and shows it in whichever container is currently attached.
 * attachContainer shows any loaded banner, then either posts message 0 at once or schedules it for
 * the rest of the refresh interval. BannerHandler handles message 0 by destroying the banner and
 * starting a new AdQueue. showBanner puts a view in the container and, when asked, schedules the
 * next refresh. pause detaches the container and release tears everything down, with all timing
 * run through a main-looper Handler.
 */
package com.jalralin.collagemaker.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppState;
import com.obrobex.baseadlib.config.AdConfig;
import com.obrobex.baseadlib.ads.queue.AdQueue;

public class BannerAdManager {

    private static BannerAdManager instance;
    /**
     * Read from AdConfig under "bannerFailRefreshInterval", 10000 ms by default.
     */
    long mFailRefreshInterval;
    AdQueue mBannerAd;

    ViewGroup mContainer;
    /**
     * Time showBanner last scheduled a refresh. A value of 0 means never, which attachContainer
     * checks before computing a remaining delay.
     */
    private long mLastLoadTime;
    /**
     * Delay before message 0 after a scheduled show, 60000 ms unless AdConfig overrides it.
     */
    private long mRefreshInterval;
    View mBannerView;

    Handler mHandler;
    /**
     * While false, attaching a container requests a banner at once instead of waiting out the
     * interval.
     */
    boolean mAdShown;

    private BannerAdManager() {
        // Bound to the main looper so refresh messages, and the view changes they cause, run on
        // the UI thread.
        mHandler = new BannerHandler(this, Looper.getMainLooper());

        mRefreshInterval = AdConfig.getInt(CollageMakerApplication.getContext(), "bannerRefreshInterval", 60000);
        mFailRefreshInterval = AdConfig.getInt(CollageMakerApplication.getContext(), "bannerFailRefreshInterval", 10000);
    }

    public void release() {
        // Pending refreshes are removed first so a queued message 0 cannot start a new banner
        // after teardown.
        mHandler.removeMessages(0);

        if (mBannerAd != null) {
            mBannerAd.destroy(AppState.mainActivity);
            mBannerAd = null;
        }

        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
        mBannerView = null;
        mAdShown = false;
    }

    public void pause() {
        if (mBannerAd != null)
            mBannerAd.pause();

        mHandler.removeMessages(0);
        // Without a container, showBanner returns early and the handler makes no request until
        // attachContainer sets one again.
        mContainer = null;
    }

    public static BannerAdManager getInstance() {
        if (instance == null) {
            synchronized (BannerAdManager.class) {
                // The second check inside the lock stops a thread that waited on it from making a
                // second instance.
                if (instance == null) {
                    instance = new BannerAdManager();
                }
            }
        }

        return instance;
    }

    final void showBanner(View view, boolean scheduleRefresh) {
        if (mContainer == null || view == null)
            return;

        // A view can have only one parent, so it is detached from any earlier container before
        // being added here.
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);

        mContainer.removeAllViewsInLayout();
        mContainer.addView(view);

        // Starts the container 50dp above its place and slides it down over 800 ms.
        mContainer.setTranslationY(-DimensionUtils.dp2px(mContainer.getContext(), 50));
        mContainer.animate().translationY(0).setDuration(800).start();

        if (scheduleRefresh) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, mRefreshInterval);
            mLastLoadTime = System.currentTimeMillis();
        }
    }

    public void attachContainer(ViewGroup container) {
        mContainer = container;
        // A banner kept from before pause is put back into the new container and resumed.
        if (mBannerAd != null) {
            showBanner(mBannerView, false);
            mBannerAd.resume();
        }
        if (mContainer != null) {
            if (!mAdShown) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(0);
            } else {
                // Otherwise only the rest of the interval is waited. With a 60000 ms interval and
                // a load 45000 ms ago, the delay is 15000 ms. At 70000 ms ago it is -10000 ms,
                // which is clamped to 0 so the refresh runs at once.
                if (mLastLoadTime != 0 && mBannerAd != null) {
                    long lastTime = System.currentTimeMillis() - mLastLoadTime;
                    long delay = mRefreshInterval - lastTime;

                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, Math.max(0, delay));
                }
            }
        }
    }

}
