/*
 * UI-thread follow-up to FreeBgListPhotoLoadThread. When customBgPicked is set it resets the
 * background alpha to 0, selects list position 1 and redraws the controller again; in every case
 * it then hides loading, which needs an ImageFreeActivity host, and refreshes the background
 * through the presenter.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.photoproc.freeitem.FreeBackgroundController;

class FreeBgListSelectRunnable implements Runnable {
    final FreeBackgroundController controller;
    final FreeBgListPhotoLoadThread loadThread;

    FreeBgListSelectRunnable(FreeBgListPhotoLoadThread loadThread, FreeBackgroundController controller) {
        this.loadThread = loadThread;
        this.controller = controller;
    }

    @Override
    public void run() {
        LogUtils.d("FreeBgListFragment", "onSelectPhoto");
        if (this.loadThread.fragment.customBgPicked) {
            this.loadThread.fragment.presenter.setBackgroundAlpha(0);
            this.loadThread.fragment.selectPosition(1);
            this.controller.updateBackground();
        }
        ((ImageFreeActivity) this.loadThread.fragment.activity).hideLoading();
        this.loadThread.fragment.presenter.refreshBackground();
    }
}
