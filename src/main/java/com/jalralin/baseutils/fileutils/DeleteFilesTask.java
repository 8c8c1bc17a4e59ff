/*
 * Runnable that deletes the files directly inside one directory, or only those a filename filter
 * accepts. It can also remove each deleted path's row from the external video media table.
 */
package com.jalralin.baseutils.fileutils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.io.FilenameFilter;

final class DeleteFilesTask implements Runnable {
    final Context context;
    final String dirPath;
    final boolean deleteMediaRecords;
    final FilenameFilter filter;

    DeleteFilesTask(Context context, String dirPath, FilenameFilter filenameFilter, boolean deleteMediaRecords) {
        this.context = context;
        this.dirPath = dirPath;
        this.filter = filenameFilter;
        this.deleteMediaRecords = deleteMediaRecords;
    }

    @Override
    public void run() {
        ContentResolver contentResolver = this.context.getContentResolver();
        try {
            File file = new File(dirPath);
            String[] list;
            if (filter == null) {
                list = file.list();
            } else {
                list = file.list(this.filter);
            }
            // File.list returns null when the path is missing or is not a directory. The resulting
            // NullPointerException is caught below, so the task then does nothing.
            int length = list.length;
            for (int i = 0; i < length; i++) {
                File child = new File(dirPath + "/" + list[i]);
                // The delete result is not checked. File.delete also leaves a non-empty
                // subdirectory in place.
                child.delete();
                if (deleteMediaRecords) {
                    // The media row is matched by its _data column equal to the absolute path.
                    // This runs whether or not the file delete succeeded.
                    contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{child.getAbsolutePath()});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
