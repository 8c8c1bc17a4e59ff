/*
 * After each scroll of the layout list, it shows the divider line when the first item is fully
 * visible and shows the shadow otherwise. Both are set on every call, so they always switch
 * together.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalralin.collagemaker.config.CollageUtils;

class LayoutScrollListener extends RecyclerView.OnScrollListener {
  private final LayoutFragment fragment;
  private final LinearLayoutManager layoutManager;

  LayoutScrollListener(LayoutFragment fragment, LinearLayoutManager layoutManager) {
    this.fragment = fragment;
    this.layoutManager = layoutManager;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    // findFirstCompletelyVisibleItemPosition returns NO_POSITION (-1) when no item is fully
    // visible. That counts as not at the top, so the shadow shows.
    CollageUtils.setVisibleOrGone(fragment.mViewLine, layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
    CollageUtils.setVisibleOrGone(fragment.mIvShadow, layoutManager.findFirstCompletelyVisibleItemPosition() != 0);
  }

}
