/*
 * Scrolls the font list so that the selected font lands near the middle of the list's height.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.LinearLayoutManager;

import com.jalralin.baseutils.fileutils.DimensionUtils;

class TextFontScrollTask implements Runnable {
  private final TextFontPanel panel;
  private final LinearLayoutManager layoutManager;

  TextFontScrollTask(TextFontPanel panel, LinearLayoutManager layoutManager) {
    this.panel = panel;
    this.layoutManager = layoutManager;
  }

  @Override
  public void run() {
    // The offset from the start edge is half the height minus 15 dp. For example, a 600 px list at
    // density 2 gives 300 - 30 = 270 px.
    layoutManager.scrollToPositionWithOffset(panel.fontAdapter.getSelected(),
        panel.mRecyclerView.getHeight() / 2 - DimensionUtils.dp2px(panel.appContext, 15.0f));
  }
}
