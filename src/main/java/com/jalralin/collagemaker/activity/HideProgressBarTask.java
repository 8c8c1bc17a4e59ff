package com.jalralin.collagemaker.activity;

import android.view.View;

import com.jalralin.collagemaker.config.CollageUtils;

/**
 * Runnable that sets the result activity's mPreViewProgressbar to GONE through
 * CollageUtils.setVisibilityIfChanged, so it can be posted to a handler.
 */
class HideProgressBarTask implements Runnable {

    final BaseResultActivity activity;

    HideProgressBarTask(BaseResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CollageUtils.setVisibilityIfChanged(activity.mPreViewProgressbar, View.GONE);
    }
}
