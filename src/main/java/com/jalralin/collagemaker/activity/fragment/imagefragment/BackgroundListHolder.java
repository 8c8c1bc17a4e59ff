/*
 * Handles taps in the background thumbnail list. Position 0 opens the gallery picker. Any other
 * position refreshes the thumbnail selection and then applies either the custom image or an entry
 * from graphicItems.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;

import com.jalralin.baseutils.fileutils.RecyclerItemHolder;

class BackgroundListHolder extends RecyclerItemHolder {
    final ImageBackgroundFragment fragment;

    BackgroundListHolder(ImageBackgroundFragment fragment, RecyclerView recyclerView) {
        super(recyclerView);
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int postion) {
        if (postion == 0) {
            this.fragment.pickFromGallery();
            return;
        }
        this.fragment.thumbnailAdapter.updateData(this.fragment.thumbBitmaps, postion, this.fragment.selectedUri);
        // A chosen custom image sits at position 1 and shifts the grid items by one
        if (this.fragment.selectedUri == null) {
            this.fragment.applyGraphic(this.fragment.graphicItems.get(postion -
                    1));
        } else if (postion == 1) {
            this.fragment.applyCustomBackground(this.fragment.selectedUri);
        } else {
            // Example: with a custom image chosen, tapping position 3 applies graphicItems.get(1),
            // while without one the same tap applies graphicItems.get(2).
            this.fragment.applyGraphic(this.fragment.graphicItems.get(postion -
                    2));
        }
    }
}
