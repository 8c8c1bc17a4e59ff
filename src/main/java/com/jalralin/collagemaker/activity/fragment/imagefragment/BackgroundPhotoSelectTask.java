package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.net.Uri;

import com.jalralin.baseutils.fileutils.LogUtils;

/**
 * Runs on the UI thread after BackgroundUriLoader has resolved a picked photo, then selects and
 * applies it.
 */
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
        // Selects position 1, the slot a custom image takes in the list. The adapter may not exist
        // yet, so the update is skipped when it is null.
        if (this.owner.fragment.blurAdapter != null) {
            this.owner.fragment.blurAdapter.updateSelection(this.owner.fragment.blurItems, 1, this.owner.fragment.customImageUri);
        }
        this.owner.fragment.applyCustomImage(this.uri, true);
        this.owner.fragment.updateBackground();
        this.owner.fragment.requestRender();
    }
}
