/*
 * On subscription, builds the list of thumbnail downloads still needed for filter packages, emits
 * it once and completes. For each package it checks indices 1 to count. An index is skipped if its
 * item file is already downloaded or if its thumb file already exists under the package's save
 * path. Every other index becomes an entry with a remote URL and a local path.
 */
package com.jalralin.collagemaker.store;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.storage.StorePathHelper;
import com.jalralin.collagemaker.store.catalog.BackgroundItem;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ThumbnailScanner implements ObservableOnSubscribe<List<StoreIconEntry>> {
  final StoreManager manager;

  ThumbnailScanner(StoreManager tmp) {
    manager = tmp;
  }

  @Override
  public void subscribe(ObservableEmitter<List<StoreIconEntry>> emitter) {
    try {
      List<StoreIconEntry> entries = new ArrayList<>();
      // Iterates over a copy, so changes to filterPackages during the scan do not affect the loop.
      List<BackgroundItem> backgroundItems = new ArrayList<>(manager.filterPackages);
      for (BackgroundItem packageItem : backgroundItems) {
        String savePath = StorePathHelper.getSavePath(packageItem.shortName);
        for (int i = 1; i <= packageItem.count; i++) {
          if (StoreManager.isFileDownloaded(packageItem.shortName, packageItem.shortName + i + (packageItem.noSuffix ? "" : ".png"))) {
            continue;
          }
          // With noSuffix false, index 3 gives the local file thumb3.jpg and the URL thumbUrl +
          // "3.jpg"; with noSuffix true, both drop the extension.
          File thumb = new File(savePath, "thumb" + i + (packageItem.noSuffix ? "" : ".jpg"));
          if (!thumb.exists()) {
            StoreIconEntry entry = new StoreIconEntry(packageItem.thumbUrl + i +
                    (packageItem.noSuffix ? "" : ".jpg"),
                    thumb.getAbsolutePath(), null, false);
            entries.add(entry);
          }
        }
      }
      emitter.onNext(entries);
      emitter.onComplete();
    } catch (Exception e) {
      e.printStackTrace();
      AppUtils.reportException(e);
    }
  }
}
