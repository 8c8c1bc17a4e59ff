/*
 * Lists the sticker package icons that are not yet on disk, when the observable is subscribed.
 * Each package in a snapshot of stickerPackages maps to a file named .icon, or .icon.png unless
 * noSuffix is set, in the directory that StorePathHelper gives for its short name. Each missing
 * file becomes a StoreIconEntry holding the icon URL and the target path.
 */
package com.jalralin.collagemaker.store;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.storage.StorePathHelper;
import com.jalralin.collagemaker.store.catalog.StickerItem;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class IconFileScanner implements ObservableOnSubscribe<List<StoreIconEntry>> {
  final StoreManager store;

  IconFileScanner(StoreManager store) {
    this.store = store;
  }

  @Override
  public void subscribe(ObservableEmitter<List<StoreIconEntry>> observableEmitter) {
    try {
      // collect icons of sticker packages that are missing on disk
      List<StoreIconEntry> entries = new ArrayList<>();
      for (StickerItem item : new ArrayList<>(this.store.stickerPackages)) {
        File file = new File(StorePathHelper.getPathForKey(item.shortName), ".icon" + (item.noSuffix ? "" : ".png"));
        if (!file.exists()) {
          String iconUrl = item.iconUrl;
          StoreIconEntry iconEntry = new StoreIconEntry(iconUrl, file.getAbsolutePath(), null, false);
          entries.add(iconEntry);
        }
      }
      // The list is emitted once, even when empty. After an exception the error is only reported,
      // and the subscriber receives no onNext, onComplete or onError.
      observableEmitter.onNext(entries);
      observableEmitter.onComplete();
    } catch (Exception e) {
      e.printStackTrace();
      AppUtils.reportException(e);
    }
  }
}
