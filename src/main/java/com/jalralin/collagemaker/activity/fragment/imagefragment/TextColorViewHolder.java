/*
 * Handles taps in the text color list. It parses the tapped item's color code into a color int,
 * applies it to the text through the panel's presenter, and marks that position as selected in the
 * color adapter.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.jalralin.baseutils.fileutils.RecyclerItemHolder;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;

class TextColorViewHolder extends RecyclerItemHolder {
  private final TextColorPanel panel;

  TextColorViewHolder(TextColorPanel panel, RecyclerView recyclerView) {
    super(recyclerView);
    this.panel = panel;
  }

  @Override
  public void onItemClick(RecyclerView.ViewHolder holder, int position) {
    ColorSelectorAdapter.ColorViewHolder colorHolder = (ColorSelectorAdapter.ColorViewHolder) holder;
    // A null holder, or one without a color view, is ignored, so the text color and the selection
    // stay unchanged.
    if (colorHolder != null && colorHolder.getColorView() != null) {
      int color = Color.parseColor(colorHolder.getColorView().getColorCode());
      panel.presenter.applyTextColor(color);
      panel.colorAdapter.setSelectedPosition(position);
    }
  }
}
