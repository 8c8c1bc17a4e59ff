/*
 * Static registry of interstitial loaders keyed by ad type. loadInterstitial or a PreloadHandler
 * message creates a loader through createAd and stores it in adMap. showAd displays a ready loader
 * and removes it, so each loader is shown at most once. Load callbacks remove failed loaders and
 * schedule retries for the after-save type on a main-thread handler, and release destroys every
 * loader and clears the shared listener.
 */
package com.jalralin.collagemaker.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.ads.AdConfigurator;
import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.ads.queue.InterstitialAdLoader;

import java.util.HashMap;

public class InterstitialAdManager
{
    /**
     * Holds at most one loader per ad type; a present key means loading or loaded, and an absent
     * key allows a new load.
     */
    static HashMap<Integer, InterstitialAdLoader> adMap = new HashMap<>();
    public static final int AD_TYPE_BACK = 3;

    public static final int AD_TYPE_PHOTO_AFTER_SAVE = 1;
    static InterstitialAdListener listener;
    /**
     * Runs on the main looper, so loaders created from retries or scheduleLoad are built on the UI
     * thread.
     */
    static Handler handler = new PreloadHandler(Looper.getMainLooper());
    public interface InterstitialAdListener
    {
        void onAdShow(boolean back);
        void onAdFailed(boolean back);
        void onAdLoaded(boolean back);
    }

    public static void release()
    {
        listener = null;
        // Pending retries are removed before the loaders are destroyed, so none recreates a loader
        // after release.
        handler.removeCallbacksAndMessages(null);
        if(adMap != null)
        {
            for(InterstitialAdLoader loader : adMap.values())
            {
                loader.destroyAd(AppState.mainActivity);
            }
            adMap.clear();
        }
    }

    /** Cancel pending messages */
    public static void cancelPending()
    {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Whatever type is passed, PreloadHandler always builds an after-save loader.
     */
    public static void scheduleLoad(int adType)
    {
        if(!adMap.containsKey(adType))
        {
            handler.sendEmptyMessage(adType);
        }
    }
    static InterstitialAdLoader createAd(int adType)
    {
        CollageUtils.logUserEvent(CollageMakerApplication.getInstance(),
                "全屏广告_加载：" + adType);
        // The back type is the special one, and the same flag selects the ad list in addResultAds.
        FullScreenLoadCallback listener = new FullScreenLoadCallback(adType,
                adType == AD_TYPE_BACK);
        AdRequestList adRequestList = new AdRequestList(listener);
        Activity act = AppState.mainActivity;
        AdConfigurator.addResultAds(CollageMakerApplication.getInstance(),
                adRequestList, adType == AD_TYPE_BACK);
        return new InterstitialAdLoader(act, adRequestList);
    }

    public static void setListener(InterstitialAdListener l) { listener = l; }

    public static void loadInterstitial(Context context, int adType)
    {
        // Loading stops here unless this check passes; showAd is guarded by the same check.
        if(!android.support.design.a.b_2.a(CollageMakerApplication.getInstance())) return;
        if(adMap == null) adMap = new HashMap<>();
        // After-save loads are skipped until the save count meets the configured interval.
        if (adType == InterstitialAdManager.AD_TYPE_PHOTO_AFTER_SAVE)
        {
            if(!PhotoInterstitialConfig.shouldShowPhotoInterstitial(context))
            {
                LogUtils.debug("InterstitialAdManager", "Does not need to load ad for AD_TYPE_PHOTO_AFTER_SAVE");
                return;
            }
        }
        // Nothing loads without a main activity, and an existing entry for the type is kept rather
        // than replaced.
        if(AppState.mainActivity != null && !adMap.containsKey(adType))
        {
            adMap.put(adType, createAd(adType));
        }
    }

    /** Show "AD"; the loader is removed once shown, so it has to be loaded again. */
    public static boolean showAd(int adType, Context context)
    {
        CollageUtils.logUserEvent(context, "全屏广告_调用showAd");

        if(!android.support.design.a.b_2.a(CollageMakerApplication.getInstance()))
        {
            CollageUtils.logUserEvent(context, "全屏广告_展示失败：去广告");
            return false;
        }
        if(adMap == null)
        {
            CollageUtils.logUserEvent(context, "全屏广告_展示失败：adMap = null");
            return false;
        }
        boolean isShowed = false;
        if(adMap.containsKey(adType))
        {
            InterstitialAdLoader loader = adMap.get(adType);
            // A loader that is not ready stays in the map and false is returned.
            if(loader != null && loader.isReady())
            {
                loader.show(context, new FullScreenShowCallback(adType, context));
                isShowed = true;
                // After removal, the next showAd for this type fails until a new load is made.
                adMap.remove(adType);
            }
            else
            {
                CollageUtils.logUserEvent(context, "全屏广告_展示失败：未加载成功");
            }
        }
        else
        {
            CollageUtils.logUserEvent(context, "全屏广告_展示失败：未加载");
        }
        return isShowed;
    }
}
