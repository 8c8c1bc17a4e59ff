package com.jalralin.collagemaker.activity.fragment.imagefragment;

import com.jalralin.baseutils.fileutils.DimensionUtils;

/**
 * Scrolls the mirror list so the selected item sits roughly centered.
 */
class Mirror2DScrollTask implements Runnable {
  private final Mirror2DFragment fragment;

  Mirror2DScrollTask(Mirror2DFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
     // in right-to-left layouts the index is counted from the other end of the list
     fragment.mScrollList.scrollTo(
             (int)(((DimensionUtils.isRtl(fragment.activity) ? 20 - fragment.selectedIndex : fragment.selectedIndex) - 2.5f)
                     * DimensionUtils.dp2px(fragment.appContext, 80.0f)), 0);
  }
}
