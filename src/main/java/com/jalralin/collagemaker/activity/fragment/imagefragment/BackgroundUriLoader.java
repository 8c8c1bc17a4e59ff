/*
 * Worker thread that resolves a picked image Uri to a file path with AppUtils.resolveImagePath and
 * turns that path back into a Uri. It stores the new Uri on the grid container item and in
 * selectedUri, then posts BackgroundPhotoSelectTask to the UI thread. A null or empty path ends
 * the thread with no change.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.config.AppUtils;

class BackgroundUriLoader extends Thread {
    final ImageBackgroundFragment fragment;
    final Uri uri;

    BackgroundUriLoader(ImageBackgroundFragment fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            String cameraPath = AppUtils.resolveImagePath(this.fragment.appContext, this.uri);
            if (!TextUtils.isEmpty(cameraPath)) {
                Uri cameraUri = PathUtils.toUri(cameraPath);
                this.fragment.gridContainerItem.setBackgroundUri(cameraUri);
                // selectedUri is set before the task is posted, so the task reads the new value.
                this.fragment.selectedUri = cameraUri;
                this.fragment.activity.runOnUiThread(new BackgroundPhotoSelectTask(this, cameraUri));
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
        }
    }
}
