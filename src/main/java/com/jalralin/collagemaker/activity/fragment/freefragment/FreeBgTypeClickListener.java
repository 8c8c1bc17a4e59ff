/*
 * Applies a tap in FreeBackgroundFragment's detail list, choosing the branch by the fragment's
 * blurMode at the moment of the tap. In colour mode the tapped swatch's code is parsed and sent to
 * the presenter. In mode 8 the position itself picks a background model. In mode 16 the item's tag
 * is taken as the image Uri and hasChanged is set.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.jalralin.baseutils.fileutils.RecyclerItemHolder;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;

/**
 * Item clicks on the background-detail list. The cast and the action both depend on the fragment's
 * current blurMode: 1 for colour, 8 for the model list, 16 for images. Any other type
 * ignores the click.
 */
class FreeBgTypeClickListener extends RecyclerItemHolder {
    final FreeBackgroundFragment fragment;

    FreeBgTypeClickListener(FreeBackgroundFragment fragment, RecyclerView recyclerView) {
        super(recyclerView);
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        switch (this.fragment.blurMode) {
            case 1:
                ColorSelectorAdapter.ColorViewHolder colorHolder = (ColorSelectorAdapter.ColorViewHolder) holder;
                if (colorHolder != null && colorHolder.getColorView() != null) {
                    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                    // IllegalArgumentException for any other code.
                    int color = Color.parseColor(colorHolder.getColorView().getColorCode());
                    this.fragment.presenter.selectColorBackground(color);
                    this.fragment.colorAdapter.setSelectedPosition(position);
                }
                return;
            case 8:
                this.fragment.patternAdapter.setSelectedIndex(position);
                this.fragment.presenter.applyBackgroundModel(position);
                return;
            case 16:
                this.fragment.hasChanged = true;
                this.fragment.patternAdapter.setSelectedIndex(position);
                // The item's tag must be a Uri or this cast throws; the presenter also receives
                // blurMode, which is always 16 on this branch.
                this.fragment.presenter.selectImageBackground(this.fragment.blurMode, (Uri) holder.itemView.getTag());
                return;
            default:
                return;
        }
    }
}
