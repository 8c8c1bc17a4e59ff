/*
 * Runnable that hides the edit activity's mSwapToastView by passing false to
 * CollageUtils.setVisibleOrGone, so it can be posted to a handler.
 */
package com.jalralin.collagemaker.activity;

import com.jalralin.collagemaker.config.CollageUtils;

class HideSwapToastTask implements Runnable {

    final ImageEditActivity activity;

    HideSwapToastTask(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CollageUtils.setVisibleOrGone(activity.mSwapToastView, false);
    }
}
