package com.jalralin.collagemaker.store;

import java.io.File;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.baseutils.fileutils.download.Downloader;

/**
 * Handles the update config download: on success it replaces update_config.json, records the time
 * that downloadUpdateConfig checks against its 12 hours, and compares the package versions again.
 */
class UpdateConfigCallback implements Downloader.DownloadCallback {
  final StoreManager store;

  UpdateConfigCallback(StoreManager store) {
    this.store = store;
  }

  @Override
  public void onFailure(int errorCode, Exception e) {
    // e may be null; the logged text then ends in "UpdateConfig/null".
    CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Error_Store_Config", "UpdateConfig/" + (e == null ? "null" : e.getMessage()));
    // The flag is cleared so another config download can be started.
    this.store.configDownloading.set(false);
    // Without the config no catalog is fetched: the store pages waiting for one show their retry.
    this.store.handler.sendEmptyMessage(19);
  }

  @Override
  public void onSuccess(Object result) {
    String path = (String) result;
    if (path != null) {
      try {
        // The time is saved only when the rename succeeds, so after a failed rename the 12-hour
        // check stays due. loadUpdateConfig still runs and reads whatever file is in place.
        if (new File(path).renameTo(StoreManager.getUpdateConfigFile())) {
          Preferences.getPreferences(CollageMakerApplication.getContext()).edit()
                  .putLong("lastUpdateConfigTime", System.currentTimeMillis()).apply();
        }
        this.store.loadUpdateConfig();
      } catch (Exception e) {
        AppUtils.reportException(e);
        e.printStackTrace();
      }
    }
    // This is reached for a null path and after an exception too, so the flag never stays set.
    this.store.configDownloading.set(false);
  }

  @Override
  public void onProgress(int progress) {
  }
}
