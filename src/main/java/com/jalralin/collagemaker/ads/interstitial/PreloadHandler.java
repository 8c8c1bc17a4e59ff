/*
 * Main-thread handler that, on any message, creates and stores a new after-save interstitial
 * loader when a main activity and adMap exist, replacing any loader already stored for that type.
 */
package com.jalralin.collagemaker.ads.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalralin.collagemaker.appdata.AppState;

final class PreloadHandler extends Handler
{
    PreloadHandler(Looper looper) { super(looper); }
    @Override
    public void handleMessage(Message msg)
    {
        if(AppState.mainActivity != null && InterstitialAdManager.adMap != null)
        {
            InterstitialAdManager.adMap.put(InterstitialAdManager.AD_TYPE_PHOTO_AFTER_SAVE,
                    InterstitialAdManager.createAd(InterstitialAdManager.AD_TYPE_PHOTO_AFTER_SAVE));
        }
    }
}
