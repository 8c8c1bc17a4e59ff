/*
 * Worker for FreeBgListFragment that resolves the picked Uri to a file path, points the shared
 * background controller at that file in mode 2, tags it "Custom" when customBgPicked is set, and
 * redraws it. It then posts FreeBgListSelectRunnable to the UI thread to finish. If the path comes
 * back empty, nothing is changed and nothing is posted.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.photoproc.freeitem.FreeBackgroundController;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;

class FreeBgListPhotoLoadThread extends Thread {
    final FreeBgListFragment fragment;
    final Uri uri;

    FreeBgListPhotoLoadThread(FreeBgListFragment fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            String resolveImagePath = AppUtils.resolveImagePath(this.fragment.appContext, this.uri);
            FreeBackgroundController controller = FreeItemManager.getInstance().getBackgroundController();
            if (!TextUtils.isEmpty(resolveImagePath)) {
                controller.setImageUri(PathUtils.toUri(resolveImagePath));
                controller.setBackgroundMode(2);
                if (this.fragment.customBgPicked) {
                    controller.setBackgroundId("Custom");
                }
                controller.updateBackground();
                this.fragment.activity.runOnUiThread(new FreeBgListSelectRunnable(this, controller));
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
        }
    }
}
