package com.jalralin.collagemaker.adjust;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;

class ReplaceItemTask implements d.b.d_2<Boolean> {
  final ItemReplaceHelper helper;
  final GridImageItem item;
  final String path;

  ReplaceItemTask(ItemReplaceHelper helper, GridImageItem item, String path) {
    this.helper = helper;
    this.item = item;
    this.path = path;
  }

  /**
   * Resets rotation and flips, then points the item at the new file. It emits true on success or
   * an error when initialize fails.
   */
  @Override
  public void a(d.b.c_2<Boolean> emitter) {
    this.item.refresh();
    GridContainerItem gridContainerItem = this.helper.containerItem;

    // Filters are reset unless the container's filter type matches the item's current source path.
    if (gridContainerItem.getGpuFilterType() == null || !this.helper.containerItem.getGpuFilterType().equals(this.item.getImageSource().getPath())) {
      this.item.initFilters();
    }

    this.item.addDegree(0.0F);
    this.item.setHFlip(false);
    this.item.setVFlip(false);
    this.item.setSourceUri(PathUtils.toUri(this.path));
    boolean initResult = false;

    try {
      this.helper.containerItem.replaceFilePath(this.path, this.item.getFilterIndex());
      initResult = this.item.initialize();
      LogUtils.log("ItemReplaceHelper", "replace item init result: " + initResult);
    } catch (OutOfMemoryError oom) {
      this.item.refresh();
      System.gc();
      LogUtils.log("ItemReplaceHelper", DimensionUtils.formatThrowable(oom));

      if (!initResult) {
        initResult = this.item.initialize();
      }

      LogUtils.log("ItemReplaceHelper", "occur OOM but again load, initResult:" + initResult);
    }

    // The background is redrawn only after a successful load.
    if (initResult) {
      this.helper.containerItem.refreshBackground();
    }

    if (!initResult) {
      emitter.a(new Exception("replace item init failed"));
    } else {
      emitter.a(Boolean.valueOf(true));
    }
  }
}
