/*
 * Handles taps in the background fragment's list, picking the action from the fragment's current
 * bgMode. Mode 1 parses the tapped swatch's color code, applies it as a solid color and selects it
 * in the color adapter. Mode 8 selects the tapped index in the pattern adapter and applies that
 * pattern. Mode 16 marks the fragment changed, selects the index and applies the Uri held in the
 * tapped view's tag. Any other mode ignores the tap.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.jalralin.baseutils.fileutils.RecyclerItemHolder;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;

class BackgroundColorHolder extends RecyclerItemHolder {
    final ImageBackgroundFragment fragment;

    BackgroundColorHolder(ImageBackgroundFragment fragment, RecyclerView recyclerView) {
        super(recyclerView);
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder itemHolder, int postion) {
        switch (this.fragment.bgMode) {
            case 1:
                ColorSelectorAdapter.ColorViewHolder holder = (ColorSelectorAdapter.ColorViewHolder) itemHolder;
                // A swatch with no color view leaves both the color and the selection as they
                // were.
                if (holder != null && holder.getColorView() != null) {
                    // Color.parseColor takes strings such as "#RRGGBB" and throws
                    // IllegalArgumentException for one it cannot parse.
                    this.fragment.presenter.applyColorBackground(Color.parseColor(holder.getColorView().getColorCode()));
                    this.fragment.colorAdapter.setSelectedPosition(postion);
                    return;
                }
                return;
            case 8:
                this.fragment.patternAdapter.setSelectedIndex(postion);
                this.fragment.presenter.applyPatternBackground(postion);
                return;
            case 16:
                this.fragment.changed = true;
                this.fragment.patternAdapter.setSelectedIndex(postion);
                // The tag is cast straight to Uri, so the item view's tag must hold a Uri or null
                // for this mode.
                this.fragment.presenter.applyImageUri(this.fragment.bgMode, (Uri) itemHolder.itemView.getTag());
                return;
            default:
                return;
        }
    }
}
