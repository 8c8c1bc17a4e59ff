package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;

import com.jalralin.baseutils.fileutils.RecyclerItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;

/**
 * Handles taps in the background list. Position 0 always opens the photo picker.
 */
class BackgroundListHolder extends RecyclerItemHolder {
    final ImageBackgroundFragment fragment;

    BackgroundListHolder(ImageBackgroundFragment fragment, RecyclerView recyclerView) {
        super(recyclerView);
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int postion) {
        if (postion == 0) {
            this.fragment.pickPhoto();
            return;
        }
        this.fragment.blurAdapter.updateSelection(this.fragment.blurItems, postion, this.fragment.customImageUri);
        // A chosen custom image sits at position 1 and shifts the grid items by one
        if (this.fragment.customImageUri == null) {
            ImageBackgroundFragment.access$2500(this.fragment, (GridImageItem) this.fragment.gridItems.get(postion -
                    1));
        } else if (postion == 1) {
            ImageBackgroundFragment.access$2600(this.fragment, this.fragment.customImageUri);
        } else {
            ImageBackgroundFragment.access$2500(this.fragment, (GridImageItem) this.fragment.gridItems.get(postion -
                    2));
        }
    }
}
