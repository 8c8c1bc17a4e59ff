package com.jalralin.collagemaker.ads;

import android.content.Context;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.listener.FullScreenLoadListener;

/**
 * Listener of the particle ad's request list; it records in the controller that an ad was shown.
 */
class AdRequestListener implements FullScreenLoadListener {
    final ParticleAdController controller;

    AdRequestListener(ParticleAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onLoadFailed(Context context, AdError adError) {
        // A failed load is only logged. shown keeps its value and no retry starts here.
        LogUtils.log("ParticleAdController", "onLoadFailed " + adError);
    }

    @Override
    public void onLoaded(Context context) {
    }

    @Override
    public void onOpened(Context context) {
        // Only opening sets the flag, since a finished load alone does not count as shown. Nothing
        // here clears it again.
        controller.shown = true;
    }

    @Override
    public void onAdPrepared(Context context) {
    }
}
