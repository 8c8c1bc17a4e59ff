/*
 * Opens the layout fragment's ratio dialog and logs a Click_Layout event with the value Ratio, but
 * only when the photo grid manager is not loading.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

class LayoutRatioClickListener implements View.OnClickListener {
  private final LayoutFragment fragment;

  LayoutRatioClickListener(LayoutFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // A click that arrives during loading is dropped after a debug log. Nothing is queued, so the
    // user must tap again.
    if (PhotoGridManager.getInstance(fragment.appContext).isLoading()) {
      LogUtils.debug("LayoutFragment", "Click when isLoading");
      return;
    }
    fragment.showRatioDialog();
    CollageUtils.logSelectContent(fragment.getContext(), "Click_Layout", "Ratio");
  }
}
