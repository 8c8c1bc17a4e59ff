/*
 * Runs on the UI thread after BackgroundUriLoader has resolved a picked photo. It marks position
 * 1, the custom-image slot, as selected when the thumbnail adapter exists, then updates the
 * thumbnail for the new Uri, refreshes the background and resets the panel.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.net.Uri;

import com.jalralin.baseutils.fileutils.LogUtils;

class BackgroundPhotoSelectTask implements Runnable {
    final BackgroundUriLoader owner;
    final Uri uri;

    BackgroundPhotoSelectTask(BackgroundUriLoader owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public void run() {
        LogUtils.log("ImageBackgroundFragment", "onSelectPhoto");
        if (this.owner.fragment.thumbnailAdapter != null) {
            this.owner.fragment.thumbnailAdapter.updateData(this.owner.fragment.thumbBitmaps, 1, this.owner.fragment.selectedUri);
        }
        this.owner.fragment.updateThumbnail(this.uri, true);
        this.owner.fragment.updateBackground();
        this.owner.fragment.resetPanel();
    }
}
