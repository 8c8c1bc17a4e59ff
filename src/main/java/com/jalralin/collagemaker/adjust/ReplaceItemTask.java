/*
 * Does the replacement work for ItemReplaceHelper on the background scheduler. It resets the item
 * and rebuilds its filters unless the container's GPU filter type matches the item's current path.
 * It clears flips and points the item at the new URI. It gives the container the new path at the
 * item's filter index, then loads the image, retrying once after an OutOfMemoryError. A success
 * refreshes the container background and emits true; a failure emits an error.
 */
package com.jalralin.collagemaker.adjust;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ReplaceItemTask implements ObservableOnSubscribe<Boolean> {
  final ItemReplaceHelper helper;
  final GridImageItem item;
  final String path;

  ReplaceItemTask(ItemReplaceHelper helper, GridImageItem item, String path) {
    this.helper = helper;
    this.item = item;
    this.path = path;
  }

  @Override
  public void subscribe(ObservableEmitter<Boolean> emitter) {
    this.item.refresh();
    GridContainerItem gridContainerItem = this.helper.containerItem;

    // This compares against the old URI, before setOriginalUri below changes it; filters are
    // rebuilt unless the container's GPU filter type equals that path.
    if (gridContainerItem.getGpuFilterType() == null || !this.helper.containerItem.getGpuFilterType().equals(this.item.getOriginalUri().getPath())) {
      this.item.initFilters();
    }

    this.item.addDegree(0.0F);
    this.item.setHFlip(false);
    this.item.setVFlip(false);
    this.item.setOriginalUri(PathUtils.toUri(this.path));
    boolean initResult = false;

    try {
      // The container receives the new path before the image is loaded.
      this.helper.containerItem.replaceFilePath(this.path, this.item.getFilterIndex());
      initResult = this.item.initImage();
      LogUtils.log("ItemReplaceHelper", "replace item init result: " + initResult);
    } catch (OutOfMemoryError oom) {
      // After an OutOfMemoryError the item is refreshed and a collection requested before one more
      // initImage attempt.
      this.item.refresh();
      System.gc();
      LogUtils.log("ItemReplaceHelper", DimensionUtils.getStackTraceString(oom));

      if (!initResult) {
        initResult = this.item.initImage();
      }

      LogUtils.log("ItemReplaceHelper", "occur OOM but again load, initResult:" + initResult);
    }

    // The background is refreshed only after a successful load.
    if (initResult) {
      this.helper.containerItem.refreshBackground();
    }

    // Either one true value or an error is emitted; onComplete is not called here.
    if (!initResult) {
      emitter.onError(new Exception("replace item init failed"));
    } else {
      emitter.onNext(Boolean.valueOf(true));
    }
  }
}
