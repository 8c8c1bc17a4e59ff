package com.jalralin.collagemaker.config;

import com.dalrarix.lib.callback.RateCallback;
import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.appdata.Preferences;

/**
 * Remembers a rating given on the market, so the rate prompt is not offered again.
 */
class RateListener implements RateCallback {
    final BaseActivity activity;

    RateListener(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Closing the prompt without rating stores nothing.
     */
    @Override
    public void onDismiss() {
    }

    @Override
    public void onRatedOnMarket() {
        Preferences.setRated(this.activity, true);
    }
}
