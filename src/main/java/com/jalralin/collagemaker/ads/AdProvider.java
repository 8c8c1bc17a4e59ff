package com.jalralin.collagemaker.ads;

import android.content.Context;

import com.obrobex.baseadlib.ads.AdRequestList;

/**
 * Extra ad sources appended after the built-in entries of each slot. This build has none, so the
 * lists are left as they are.
 */
class AdProvider {

    /**
     * All four bodies are empty, so any list passed in, even an empty one, comes back unchanged.
     */
    void appendFullScreenAds(Context context, AdRequestList ads) {
    }

    void appendRewardedAds(Context context, AdRequestList ads) {
    }

    void appendResultAds(Context context, AdRequestList ads, boolean isResUnlock) {
    }

    void appendEditingAds(Context context, AdRequestList ads) {
    }
}
