/*
 * Runnable posted by InterstitialAdLoader.onAllFailed that tells the FullScreenLoadListener
 * captured at posting time that no request loaded; with a null listener it does nothing.
 */
package com.obrobex.baseadlib.ads.queue;

import android.content.Context;

import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.listener.FullScreenLoadListener;

class LoadFailedTask implements Runnable {
    final FullScreenLoadListener listener;
    final Context context;
    final AdError error;

    LoadFailedTask(FullScreenLoadListener listener, Context context, AdError error) {
        this.listener = listener;
        this.context = context;
        this.error = error;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onLoadFailed(context, error);
        }
    }
}
