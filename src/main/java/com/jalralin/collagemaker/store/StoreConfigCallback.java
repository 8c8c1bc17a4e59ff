package com.jalralin.collagemaker.store;

import java.io.File;

import com.jalralin.baseutils.fileutils.download.Downloader;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;

/**
 * Handles the result of downloading the background config file. A failure logs an
 * Error_Store_Config event tagged "Bg/" with the exception message, or "null", then sends empty
 * message 51 to the store handler. A success moves the file to the background config path, reloads
 * background packages and calls sendSortedStickers.
 */
class StoreConfigCallback implements Downloader.DownloadCallback {
  final StoreManager store;

  StoreConfigCallback(StoreManager store) {
    this.store = store;
  }

  @Override
  public void onFailure(int errorCode, Exception e) {
    CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Error_Store_Config", "Bg/" + (e == null ? "null" : e.getMessage()));
    this.store.bgDownloading.set(false);
    this.store.handler.sendEmptyMessage(51);
  }

  @Override
  public void onSuccess(Object result) {
    String path = (String) result;
    // A null path skips the reload, while bgDownloading is still cleared afterwards.
    if (path != null) {
      try {
        new File(path).renameTo(StoreManager.getBgConfigFile());
        this.store.loadBgPackages();
        this.store.sendSortedStickers();
      } catch (Exception e) {
        AppUtils.reportException(e);
        e.printStackTrace();
      }
    }
    this.store.bgDownloading.set(false);
  }

  @Override
  public void onProgress(int progress) {
  }
}
