/*
 * Handles the result of downloading the sticker config file. On success the file is moved to the
 * sticker config path, sticker packages are reloaded, and sendSortedStickers is called. On failure
 * empty message 19 goes to the store handler. stickerDownloading is cleared after either outcome,
 * including a null path or a failed reload.
 */
package com.jalralin.collagemaker.store;

import java.io.File;

import com.jalralin.baseutils.fileutils.download.Downloader;
import com.jalralin.collagemaker.config.AppUtils;

class CollageDataCallback implements Downloader.DownloadCallback {
  final StoreManager store;

  CollageDataCallback(StoreManager store) {
    this.store = store;
  }

  @Override
  public void onFailure(int errorCode, Exception e) {
    this.store.stickerDownloading.set(false);
    this.store.handler.sendEmptyMessage(19);
  }

  @Override
  public void onSuccess(Object result) {
    String path = (String) result;
    if (path != null) {
      try {
        new File(path).renameTo(StoreManager.getStickerConfigFile());
        this.store.loadStickerPackages();
        this.store.sendSortedStickers();
      } catch (Exception e) {
        AppUtils.reportException(e);
        e.printStackTrace();
      }
    }
    this.store.stickerDownloading.set(false);
  }

  @Override
  public void onProgress(int progress) {
  }
}
