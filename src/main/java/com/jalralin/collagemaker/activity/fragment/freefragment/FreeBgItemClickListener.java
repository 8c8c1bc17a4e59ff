package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.support.v7.widget.RecyclerView;

import com.jalralin.baseutils.fileutils.RecyclerItemHolder;

/**
 * Clicks on the background photo list. Position 0 is the picker entry, and the remaining positions
 * map onto itemList.
 */
class FreeBgItemClickListener extends RecyclerItemHolder {
    final FreeBackgroundFragment fragment;

    FreeBgItemClickListener(FreeBackgroundFragment fragment, RecyclerView recyclerView) {
        super(recyclerView);
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        // the first item opens the photo picker
        if (position == 0) {
            this.fragment.selectFromGallery();
            return;
        }
        // The selection is updated before the background is applied, for every position except the
        // picker.
        this.fragment.thumbnailAdapter.updateData(this.fragment.thumbnails, position, this.fragment.selectedUri);
        // with a custom photo present, it occupies position 1 and shifts the other items by one
        if (this.fragment.selectedUri == null) {
            // With no custom photo, position p shows itemList[p - 1]. For example, position 3
            // maps to index 2.
            this.fragment.applyItem(this.fragment.itemList.get(position - 1));
        } else if (position == 1) {
            this.fragment.loadCustomBackground(this.fragment.selectedUri);
        } else {
            // With a custom photo at 1, position p shows itemList[p - 2]. For example, position
            // 3 maps to index 1.
            this.fragment.applyItem(this.fragment.itemList.get(position - 2));
        }
    }
}
