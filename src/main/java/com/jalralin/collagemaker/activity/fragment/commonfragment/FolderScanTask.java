/*
 * Lists the fragment's current directory on a background thread and posts the result to the
 * fragment's handler as message 0, in up to two stages. The first pass turns each existing entry
 * accepted by FolderFileFilter into an ItemInfo, marks folders and font files, sorts with
 * AppItemComparator and posts at once. If any folder was found, a second pass counts the
 * subfolders and font files inside each folder and posts a new list holding the same, now updated,
 * items.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.appdata.ItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class FolderScanTask implements Runnable {
    final FileExplorerFragment owner;

    FolderScanTask(FileExplorerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // currentPath is read when the task runs, not when it is queued, so a later navigation
        // changes what an already queued scan lists.
        if (this.owner.currentPath == null) {
            return;
        }
        File[] files = new File(this.owner.currentPath).listFiles(new FolderFileFilter(this));
        // listFiles returns null when the path is not a readable directory; an empty list is
        // posted so the view is cleared.
        if (files == null) {
            this.owner.handler.obtainMessage(0, new ArrayList(0)).sendToTarget();
            return;
        }
        List<ItemInfo> scannedItems = new ArrayList(files.length);
        boolean hasFolders = false;
        for (File f : files) {
            if (f.exists()) {
                ItemInfo info = new ItemInfo();
                info.itemName = f.getAbsolutePath();
                info.itemPath = f.getName();
                info.isChecked = f.isDirectory();
                if (info.isChecked) {
                    hasFolders = true;
                } else if (PathUtils.isFontFile(info.itemPath)) {
                    info.isDownloaded = true;
                }
                scannedItems.add(info);
            }
        }
        Collections.sort(scannedItems, new AppItemComparator(this));
        this.owner.handler.obtainMessage(0, scannedItems).sendToTarget();
        // Second pass: count sub folders and font files of each folder
        if (hasFolders) {
            // A new list object is posted, though its items are the same objects sent by the first
            // pass, changed here in place.
            List<ItemInfo> itemsList = new ArrayList(scannedItems.size());
            for (ItemInfo item : scannedItems) {
                itemsList.add(item);
                if (item.isChecked) {
                    item.positionX = 0;
                    item.positionY = 0;
                    // Assumed empty until a non-empty listing proves otherwise, so an unreadable
                    // folder keeps this mark.
                    item.isLocked = true;
                    File[] folderEntries = new File(item.itemName).listFiles();
                    if (!(folderEntries == null || folderEntries.length == 0)) {
                        item.isLocked = false;
                        for (File listFile : folderEntries) {
                            // Names starting with a dot are left out of both counts.
                            if (!listFile.getName().startsWith(".") && listFile.exists()) {
                                if (listFile.isDirectory()) {
                                    item.positionX++;
                                } else if (PathUtils.isFontFile(listFile.getName())) {
                                    item.positionY++;
                                }
                            }
                        }
                    }
                }
            }
            this.owner.handler.obtainMessage(0, itemsList).sendToTarget();
        }
    }
}
