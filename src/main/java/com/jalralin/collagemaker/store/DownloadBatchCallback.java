package com.jalralin.collagemaker.store;

import java.io.File;
import java.util.List;

import com.jalralin.baseutils.cache.ImageExecutors;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.download.Downloader;

/**
 * Downloads the entries of one batch one after another (StoreManager.downloadFiles starts the
 * first), unpacks the zip entries into their folder and reports progress, completion or the first
 * failure for the package and for each keyed entry.
 */
class DownloadBatchCallback implements Downloader.DownloadCallback {
  final StoreManager store;
  final int count;
  final String packageId;
  final List<StoreIconEntry> entries;
  /**
   * This is the entry being downloaded. It advances only after that entry succeeds, so progress
   * and failure always report against it.
   */
  private int index = 0;

  DownloadBatchCallback(StoreManager store, int count, String packageId, List<StoreIconEntry> entries) {
    this.store = store;
    this.count = count;
    this.packageId = packageId;
    this.entries = entries;
  }

  @Override
  public void onFailure(int errorCode, Exception e) {
    StoreIconEntry entry = entries.get(index);
    LogUtils.debug("CloudStoreManager", "download failed: " + entry.url + ", code = " + errorCode);
    // The failed file is deleted, for a zip that failed to unpack as well. No next download is
    // started, so the batch ends here.
    new File(entry.path).delete();
    store.downloadCallback.onError(entry.key);
    // entry.key is null for package-only entries and is passed on as it is.
    store.downloadCallback.onError(packageId);
  }

  @Override
  public void onSuccess(Object result) {
    StoreIconEntry entry = entries.get(index);
    if (entry.unzip) {
      File zip = new File(entry.path);
      // An unpack that fails is treated like a failed download of that entry.
      if (!android.support.design.a.b_2.unzip(zip, zip.getParentFile())) {
        onFailure(0, new IllegalStateException("unzip failed: " + entry.path));
        return;
      }
    }
    store.downloadCallback.onComplete(entry.key);
    index++;
    // count, not entries.size(), ends the batch, so count must not exceed the list size.
    if (index < count) {
      StoreIconEntry next = entries.get(index);
      store.downloadCallback.onStart2(next.key);
      ImageExecutors.downloadExecutor.execute(new Downloader(next.url, next.path, this));
    } else {
      store.downloadCallback.onComplete(packageId);
    }
  }

  @Override
  public void onProgress(int progress) {
    // The package progress spreads the entries evenly: entry 2 of 4 at 50% gives 37%.
    store.downloadCallback.onProgress(entries.get(index).key, progress);
    store.downloadCallback.onProgress(packageId, (index * 100 + progress) / count);
  }
}
