/*
 * Runs on the UI thread once a custom background image has been stored. If a custom background was
 * already active, it reapplies style 0 and selects adapter item 1, then refreshes the list and
 * resets the panel.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import com.jalralin.baseutils.fileutils.LogUtils;

class ImageBgSelectTask implements Runnable {
  final ImageBgUriLoadThread owner;

  ImageBgSelectTask(ImageBgUriLoadThread owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    LogUtils.debug("ImageBgListFragment", "onSelectPhoto");
    if (owner.fragment.hasCustomBackground) {
      owner.fragment.presenter
          .applyBackgroundStyle(0);
      owner.fragment.updateAdapterSelection(1);
    }
    // Runs whether or not the branch above was taken.
    owner.fragment.updateBackgroundList();
    owner.fragment.resetPanel();
  }
}
