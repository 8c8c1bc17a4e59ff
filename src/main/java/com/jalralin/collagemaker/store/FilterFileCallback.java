/*
 * Handles the result of downloading the filter config file. Failure logs an Error_Store_Config
 * event tagged "Filter/" plus the exception message, or "null" when there is no exception, then
 * sends empty message 83 to the store handler. Success moves the file to the filter config path,
 * reloads filter packages and calls sendSortedStickers.
 */
package com.jalralin.collagemaker.store;

import java.io.File;

import com.jalralin.baseutils.fileutils.download.Downloader;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;

class FilterFileCallback implements Downloader.DownloadCallback {
  final StoreManager store;

  FilterFileCallback(StoreManager store) {
    this.store = store;
  }

  @Override
  public void onFailure(int errorCode, Exception e) {
    CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Error_Store_Config", "Filter/" + (e == null ? "null" : e.getMessage()));
    this.store.filterDownloading.set(false);
    this.store.handler.sendEmptyMessage(83);
  }

  @Override
  public void onSuccess(Object result) {
    String path = (String) result;
    // A null path skips the reload, but filterDownloading is still cleared below.
    if (path != null) {
      try {
        new File(path).renameTo(StoreManager.getFilterConfigFile());
        this.store.loadFilterPackages();
        this.store.sendSortedStickers();
      } catch (Exception e) {
        AppUtils.reportException(e);
        e.printStackTrace();
      }
    }
    this.store.filterDownloading.set(false);
  }

  @Override
  public void onProgress(int progress) {
  }
}
