/*
 * UI-thread follow-up to FreeBgPhotoLoadThread that marks position 1, the custom-photo slot, with
 * selectedUri, shows the blur preview for the loaded file, hides loading in the ImageFreeActivity
 * host and refreshes the background.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.net.Uri;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.baseutils.fileutils.LogUtils;

class FreeBgSelectPhotoRunnable implements Runnable {
    final FreeBgPhotoLoadThread loadThread;
    final Uri uri;

    FreeBgSelectPhotoRunnable(FreeBgPhotoLoadThread loadThread, Uri uri) {
        this.loadThread = loadThread;
        this.uri = uri;
    }

    @Override
    public void run() {
        LogUtils.d("FreeBackgroundFragment", "onSelectPhoto");
        // A null adapter only skips the list update; the preview, loading and refresh steps still
        // run.
        if (this.loadThread.fragment.thumbnailAdapter != null) {
            this.loadThread.fragment.thumbnailAdapter.updateData(this.loadThread.fragment.thumbnails, 1, this.loadThread.fragment.selectedUri);
        }
        this.loadThread.fragment.showBlurPreview(this.uri, true);
        ((ImageFreeActivity) this.loadThread.fragment.activity).hideLoading();
        this.loadThread.fragment.presenter.refreshBackground();
    }
}
