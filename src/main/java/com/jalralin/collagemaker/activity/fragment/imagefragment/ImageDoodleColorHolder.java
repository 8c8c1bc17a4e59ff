/*
 * Handles taps in the doodle color list. It parses the tapped item's color code into a color int,
 * sets that as the brush color, and marks the same position as selected in the fragment's color
 * adapter.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.jalralin.baseutils.fileutils.RecyclerItemHolder;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;

class ImageDoodleColorHolder extends RecyclerItemHolder {
  private final ImageDoodleFragment fragment;

  ImageDoodleColorHolder(ImageDoodleFragment fragment, RecyclerView recyclerView) {
    super(recyclerView);
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(RecyclerView.ViewHolder holder, int position) {
    ColorSelectorAdapter.ColorViewHolder colorHolder = (ColorSelectorAdapter.ColorViewHolder) holder;
    // A null holder, or one without a color view, is ignored, so the brush and the selection stay
    // unchanged.
    if (colorHolder != null && colorHolder.getColorView() != null) {
      int color = Color.parseColor(colorHolder.getColorView().getColorCode());
      fragment. setBrushColor(color);
      fragment.colorAdapter.setSelectedPosition(position);
    }
  }
}
