/*
 * Queries MediaStore's external files table for paths ending in .ttf or .otf and keeps those the
 * file selector accepts as visible. It posts the resulting ItemInfo list to the selector's
 * mHandler as message 0, where FileListHandler installs it. The content-resolver query blocks the
 * calling thread. A null or empty cursor still posts an empty, non-null list, so the handler still
 * refreshes the list and stops the spinner.
 */
package com.jalralin.collagemaker.activity;

import android.database.Cursor;
import android.provider.MediaStore;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.appdata.ItemInfo;

import java.util.ArrayList;

class FontFileScanTask implements Runnable {

    final FileSelectorActivity activity;

    FontFileScanTask(FileSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList itemList = new ArrayList();

        String[] columns = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
        // The selection matches the DATA path with SQL LIKE and a % wildcard, e.g.
        // "/sdcard/Fonts/Roboto.ttf"; it does not look at MIME type.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                columns,
                MediaStore.Files.FileColumns.DATA + " like \"%.ttf\"" + " or "
                        + MediaStore.Files.FileColumns.DATA + " like \"%.otf\"",
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                final int _id_column = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                final int _data_column = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                final int _size_column = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);

                do {
                    String _idResult = cursor.getString(_id_column);
                    String _dataResult = cursor.getString(_data_column);
                    String _sizeResult = cursor.getString(_size_column);
                    if (activity.isVisiblePath(_dataResult)) {
                        // Takes the text after the last slash, e.g. "Roboto.ttf" from
                        // "/sdcard/Fonts/Roboto.ttf". A path without a slash yields the whole
                        // path, since lastIndexOf returns -1 and the substring starts at 0.
                        String title = _dataResult.substring(_dataResult.lastIndexOf("/") + 1);
                        ItemInfo itemInfo = new ItemInfo();
                        // The full path goes into itemName and the file name into itemPath.
                        itemInfo.itemName = _dataResult;
                        itemInfo.itemPath = title;
                        itemList.add(itemInfo);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        LogUtils.log("FileSelectorActivity", "data = " + itemList.toString());
        activity.mHandler.obtainMessage(0, itemList).sendToTarget();
    }
}
