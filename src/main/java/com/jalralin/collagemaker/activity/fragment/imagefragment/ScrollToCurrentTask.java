package com.jalralin.collagemaker.activity.fragment.imagefragment;

import com.jalralin.baseutils.fileutils.DimensionUtils;

/**
 * Posted work that scrolls the horizontal list so the selected 3D item sits near the start and
 * stays visible.
 */
class ScrollToCurrentTask implements Runnable {
  final Mirror3DFragment fragment;

  ScrollToCurrentTask(Mirror3DFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // Scroll so the selected item sits about 2.5 items from the start; the index is mirrored in RTL layouts.
    this.fragment.mScrollList.scrollTo((int)(((DimensionUtils.isRtl(this.fragment.activity) ? 22 - this.fragment.selectedPos : this.fragment.selectedPos) - 2.5F) * DimensionUtils.dp2px(this.fragment.appContext, 80.0F)), 0);
  }
}
