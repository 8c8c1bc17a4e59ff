/*
 * Relays per-item download events to every registered DownloadListener and keeps StoreManager's
 * downloadProgress map in step. An event that arrives off the handler's looper is reposted to the
 * handler as a message carrying the short name, and the method returns. Map updates and listener
 * calls therefore run only on that looper. Progress is 0 at start, the reported value while
 * running and -1 after an error, and the entry is removed on completion. Completion also records
 * the download time and adds the item to a package list when no package with that name exists yet.
 */
package com.jalralin.collagemaker.store;

import android.os.Looper;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.catalog.BackgroundItem;
import com.jalralin.collagemaker.store.catalog.FontItem;
import com.jalralin.collagemaker.store.catalog.ResourceItem;
import com.jalralin.collagemaker.store.catalog.StickerItem;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

class DownloadStatusListener implements StoreManager.DownloadListener {
  final StoreManager store;

  DownloadStatusListener(StoreManager store) {
    this.store = store;
  }

  @Override
  public void onStart2(String shortName) {
    if (shortName != null) {
      CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Store_Download", "DownloadStart");
      CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Store_Download", shortName);
      // listeners are notified on the handler's thread only
      if (Looper.myLooper() != this.store.handler.getLooper()) {
        this.store.handler.obtainMessage(225, shortName).sendToTarget();
        return;
      }
      this.store.downloadProgress.put(shortName, 0);
      try {
        // Iterating a copy lets listeners register or unregister inside the callback without a
        // ConcurrentModificationException. Because the catch sits outside the loop, an exception
        // in one listener skips every listener after it.
        java.util.Iterator it = new ArrayList(this.store.downloadListeners).iterator();
        while (it.hasNext()) {
          StoreManager.DownloadListener downloadListener = (StoreManager.DownloadListener) it.next();
          if (downloadListener != null) {
            downloadListener.onStart2(shortName);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        AppUtils.reportException(e);
      }
    }
  }

  @Override
  public void onProgress(String shortName, int progress) {
    if (shortName != null) {
      if (Looper.myLooper() != this.store.handler.getLooper()) {
        // Progress travels as arg1 and the short name as obj, and arg2 is unused.
        this.store.handler.obtainMessage(226, progress, 0, shortName).sendToTarget();
        return;
      }
      this.store.downloadProgress.put(shortName, progress);
      try {
        java.util.Iterator it = new ArrayList(this.store.downloadListeners).iterator();
        while (it.hasNext()) {
          StoreManager.DownloadListener downloadListener = (StoreManager.DownloadListener) it.next();
          if (downloadListener != null) {
            downloadListener.onProgress(shortName, progress);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        AppUtils.reportException(e);
      }
    }
  }

  @Override
  public void onComplete(String shortName) {
    if (shortName != null) {
      CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Store_Download", "DownloadSuccess");
      if (Looper.myLooper() != this.store.handler.getLooper()) {
        this.store.handler.obtainMessage(227, shortName).sendToTarget();
        return;
      }
      long time = System.currentTimeMillis();
      // Stored in milliseconds since the epoch under the short name plus "_DownloadTime".
      Preferences.getPreferences(CollageMakerApplication.getContext()).edit().putLong(shortName + "_DownloadTime", time).apply();
      this.store.downloadProgress.remove(shortName);
      List<? extends StoreItem> prefixList = this.store.getPackagesByPrefix(shortName);
      List<StoreItem> itemList = this.store.getItemsByPrefix(shortName);
      boolean isPackage = false;
      // Names are compared without regard to case, so "Retro" and "retro" count as the same
      // package.
      for (StoreItem storeState : prefixList) {
        if (storeState.shortName.equalsIgnoreCase(shortName)) {
          isPackage = true;
          break;
        }
      }
      // register a newly downloaded package in its category list
      if (!isPackage) {
        // Only the first item with a matching name is added, to the list chosen by testing its
        // runtime type in this order. An item of none of these types is added nowhere.
        for (StoreItem storeItem : itemList) {
          if (storeItem.shortName.equalsIgnoreCase(shortName)) {
            if (storeItem instanceof StickerItem) {
              this.store.stickerPackages.add((StickerItem) storeItem);
            } else if (storeItem instanceof FontItem) {
              this.store.bgPackages.add((FontItem) storeItem);
            } else if (storeItem instanceof ResourceItem) {
              this.store.fontPackages.add((ResourceItem) storeItem);
            } else if (storeItem instanceof BackgroundItem) {
              this.store.filterPackages.add((BackgroundItem) storeItem);
            }
            break;
          }
        }
        // prefixList is reordered by orderInTab only when the item was not already a package.
        Collections.sort(prefixList, new ItemOrderComparatorB(this));
      }
      try {
        for (StoreManager.DownloadListener downloadListener : new ArrayList<>(this.store.downloadListeners)) {
          if (downloadListener != null) {
            downloadListener.onComplete(shortName);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        AppUtils.reportException(e);
      }
    }
  }

  @Override
  public void onError(String shortName) {
    if (shortName != null) {
      if (Looper.myLooper() != this.store.handler.getLooper()) {
        this.store.handler.obtainMessage(228, shortName).sendToTarget();
        return;
      }
      // -1 marks failure, distinct from the 0 written on start.
      this.store.downloadProgress.put(shortName, -1);
      try {
        java.util.Iterator it = new ArrayList(this.store.downloadListeners).iterator();
        while (it.hasNext()) {
          StoreManager.DownloadListener downloadListener = (StoreManager.DownloadListener) it.next();
          if (downloadListener != null) {
            downloadListener.onError(shortName);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        AppUtils.reportException(e);
      }
      // The failure toast is shown even when a listener threw, because the catch above does not
      // return.
      AppUtils.showToast(AppUtils.getString2(R.string.download_failed), 0);
    }
  }
}
