/*
 * Show listener for an interstitial. It logs whether display succeeded and, only on failure, calls
 * the shared listener's onAdShow with true for the back type.
 */
package com.jalralin.collagemaker.ads.interstitial;

import android.content.Context;

import com.jalralin.collagemaker.config.CollageUtils;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;

final class FullScreenShowCallback implements AdAdapter.ShowListener
{
    final int adType;
    final Context context;
    FullScreenShowCallback(int adType, Context context)
    {
        this.adType = adType;
        this.context = context;
    }
    @Override
    public void onShown(boolean success)
    {
        // Success only logs; the opened event arrives separately through
        // FullScreenLoadCallback.onOpened.
        if(!success)
        {
            if(InterstitialAdManager.listener != null)
                InterstitialAdManager.listener.onAdShow(adType == InterstitialAdManager.AD_TYPE_BACK);
            CollageUtils.logUserEvent(context, "全屏广告_展示失败：未知");
        }
        else
        {
            CollageUtils.logUserEvent(context, "全屏广告_展示成功");
        }
    }
}
