/*
 * Runnable that copies four hidden sub-folders (.sticker, .bg, .font and .filter) from a given
 * folder into folders of the same name under AppConstants.photoSaveDir, one after another, so the
 * whole copy can be handed to another thread.
 */
package com.jalralin.collagemaker.appdata;

import base.app.basic.helpers.AbTestPrefs;
import com.jalralin.baseutils.fileutils.PathUtils;

final class FolderCopyTask implements Runnable {

    /**
     * Source folder whose sub-folders are copied
     */
    final String folderPath;

    FolderCopyTask(String path) {
        folderPath = path;
    }

    @Override
    public void run() {
        // Each source path is built by AbTestPrefs.joinPath from a fresh StringBuilder, folderPath
        // and the sub-folder name, and each target is photoSaveDir plus that same name.
        PathUtils.copyFile(AbTestPrefs.joinPath(
                new StringBuilder(), folderPath, "/.sticker"),
                AppConstants.photoSaveDir  + "/.sticker");
        PathUtils.copyFile(AbTestPrefs.joinPath(
                new StringBuilder(), folderPath, "/.bg"),
                AppConstants.photoSaveDir + "/.bg");
        PathUtils.copyFile(AbTestPrefs.joinPath(
                new StringBuilder(), folderPath, "/.font"),
                AppConstants.photoSaveDir + "/.font");
        PathUtils.copyFile(AbTestPrefs.joinPath(
                new StringBuilder(), folderPath, "/.filter"),
                AppConstants.photoSaveDir + "/.filter");
    }
}
