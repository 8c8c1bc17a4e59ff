/*
 * Runnable that shows MainActivity's progress overlay when run; counterpart of HideProgressTask,
 * passing true.
 */
package com.jalralin.collagemaker.activity;

import com.jalralin.collagemaker.config.CollageUtils;

class ShowProgressTask implements Runnable {
    final MainActivity activity;

    ShowProgressTask(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        CollageUtils.setVisibleOrGone(activity.mProgressView, true);
    }
}
