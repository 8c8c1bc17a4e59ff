/*
 * Runnable that hides MainActivity's progress overlay when run, using
 * CollageUtils.setVisibleOrGone with false.
 */
package com.jalralin.collagemaker.activity;

import com.jalralin.collagemaker.config.CollageUtils;

class HideProgressTask implements Runnable {
    final MainActivity activity;

    HideProgressTask(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        CollageUtils.setVisibleOrGone(activity.mProgressView, false);
    }
}
