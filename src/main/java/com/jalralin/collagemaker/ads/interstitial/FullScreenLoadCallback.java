/*
 * Load listener for one interstitial type. It relays load results to InterstitialAdManager's
 * shared listener, passing the special flag, which createAd sets for the back type.
 */
package com.jalralin.collagemaker.ads.interstitial;

import android.content.Context;

import com.jalralin.collagemaker.config.CollageUtils;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.listener.FullScreenLoadListener;

final class FullScreenLoadCallback implements FullScreenLoadListener
{
    final int adType;
    final boolean special;
    FullScreenLoadCallback(int adType, boolean special)
    {
        this.adType = adType;
        this.special = special;
    }
    @Override
    public void onLoadFailed(Context context, AdError adError)
    {
        CollageUtils.logUserEvent(context,
                "全屏广告_加载失败：" + adType + "," + adError.toString());
        if(InterstitialAdManager.listener != null) InterstitialAdManager.listener.onAdFailed(special);
        // Dropping the failed loader lets loadInterstitial or scheduleLoad create it again.
        if(InterstitialAdManager.adMap != null)
            InterstitialAdManager.adMap.remove(adType);
        // Only the after-save type retries: a message whose what is the type is posted 10 seconds
        // later, and PreloadHandler turns it into a new loader.
        if(adType == InterstitialAdManager.AD_TYPE_PHOTO_AFTER_SAVE)
            InterstitialAdManager.handler.sendEmptyMessageDelayed(adType, 10000);
    }
    @Override
    public void onLoaded(Context context)
    {
        CollageUtils.logUserEvent(context, "全屏广告_加载成功：" + adType);
        if(InterstitialAdManager.listener != null)
            InterstitialAdManager.listener.onAdLoaded(special);
        // A successful load removes any pending retry for this type.
        InterstitialAdManager.handler.removeMessages(adType);
    }
    @Override
    public void onOpened(Context context)
    {
        if(InterstitialAdManager.listener != null)
            InterstitialAdManager.listener.onAdShow(special);
    }
    @Override
    public void onAdPrepared(Context context) { }
}
