package com.obrobex.baseadlib.video.listener;

import android.content.Context;

import com.obrobex.baseadlib.ads.AdError;

/**
 * Told when no request of a list could be loaded.
 */
public interface AdLoadListener {
    void onAdLoadFailed(Context context, AdError adError);
}
