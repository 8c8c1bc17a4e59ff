/*
 * Handles the result of downloading the font config file. On failure it logs an Error_Store_Config
 * event tagged "Font/" with the exception message, or "null", and sends empty message 67 to the
 * store handler. On success it moves the file to the font config path, reloads font packages and
 * calls sendSortedStickers.
 */
package com.jalralin.collagemaker.store;

import java.io.File;

import com.jalralin.baseutils.fileutils.download.Downloader;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;

class FontFileCallback implements Downloader.DownloadCallback {
  final StoreManager store;

  FontFileCallback(StoreManager store) {
    this.store = store;
  }

  @Override
  public void onFailure(int errorCode, Exception e) {
    CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Error_Store_Config", "Font/" + (e == null ? "null" : e.getMessage()));
    this.store.fontDownloading.set(false);
    this.store.handler.sendEmptyMessage(67);
  }

  @Override
  public void onSuccess(Object result) {
    String path = (String) result;
    // With a null path nothing is reloaded, but fontDownloading is still cleared.
    if (path != null) {
      try {
        new File(path).renameTo(StoreManager.getFontConfigFile());
        this.store.loadFontPackages();
        this.store.sendSortedStickers();
      } catch (Exception e) {
        AppUtils.reportException(e);
        e.printStackTrace();
      }
    }
    this.store.fontDownloading.set(false);
  }

  @Override
  public void onProgress(int progress) {
  }
}
