/*
 * Callbacks of InterstitialAdLoader: onLoaded when an adapter loads, onOpened when it is shown,
 * and onLoadFailed, posted to the main thread, after all requests fail.
 */
package com.obrobex.baseadlib.ads.listener;

import android.content.Context;

import com.obrobex.baseadlib.ads.AdError;

/**
 * Listener of an InterstitialAdLoader's request list.
 */
public interface FullScreenLoadListener {
    void onLoadFailed(Context context, AdError adError);

    void onLoaded(Context context);

    void onOpened(Context context);

    void onAdPrepared(Context context);
}
