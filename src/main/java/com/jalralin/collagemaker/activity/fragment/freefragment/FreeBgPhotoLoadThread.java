/*
 * Worker for FreeBackgroundFragment that resolves the picked Uri to a file path, sets it as the
 * shared background controller's image and redraws. It records the file Uri in selectedUri and
 * posts FreeBgSelectPhotoRunnable to the UI thread with that Uri. Unlike the list fragment's
 * worker it sets no background mode or id.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.photoproc.freeitem.FreeBackgroundController;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;

class FreeBgPhotoLoadThread extends Thread {
    final FreeBackgroundFragment fragment;
    final Uri uri;

    FreeBgPhotoLoadThread(FreeBackgroundFragment fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            String path = AppUtils.resolveImagePath(this.fragment.appContext, this.uri);
            FreeBackgroundController controller = FreeItemManager.getInstance().getBackgroundController();
            // An empty path leaves the controller and selectedUri untouched and posts nothing.
            if (!TextUtils.isEmpty(path)) {
                Uri fileUri = PathUtils.toUri(path);

                controller.setImageUri(fileUri);
                controller.updateBackground();
                // selectedUri is written from this worker thread and read on the UI thread.
                this.fragment.selectedUri = fileUri;
                this.fragment.activity.runOnUiThread(new FreeBgSelectPhotoRunnable(this, fileUri));
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
        }
    }
}
