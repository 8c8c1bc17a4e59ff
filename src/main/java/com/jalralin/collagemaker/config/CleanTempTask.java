package com.jalralin.collagemaker.config;

import android.content.Context;

import com.jalralin.baseutils.fileutils.PathUtils;

import java.io.File;

/**
 * Deletes the copies of cloud images and the cached temp files under the save folder.
 */
class CleanTempTask implements Runnable {
    final Context context;

    CleanTempTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // The cloud folder goes entirely, subfolders included.
        PathUtils.deleteRecursively(new File(AppUtils.getCloudDir(this.context)));
        // listFiles gives null for a missing or unreadable folder. Only files directly inside with
        // the temp suffix are removed.
        File[] cached = new File(AppUtils.getDiskCacheDir(this.context)).listFiles();
        if (cached != null) {
            for (File file : cached) {
                if (file.getName().endsWith(AppUtils.tempSuffix)) {
                    file.delete();
                }
            }
        }
    }
}
