package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.support.v7.widget.RecyclerView;

import com.jalralin.baseutils.fileutils.RecyclerItemHolder;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;

/**
 * Clicks on the background photo list. Position 0 is the picker entry, and the remaining positions
 * map onto imageItems.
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
            this.fragment.pickCustomPhoto();
            return;
        }
        // The selection is updated before the background is applied, for every position except the
        // picker.
        this.fragment.imageAdapter.updateSelection(this.fragment.imageInfoList, position, this.fragment.customUri);
        // with a custom photo present, it occupies position 1 and shifts the other items by one
        if (this.fragment.customUri == null) {
            // With no custom photo, position p shows imageItems[p - 1]. For example, position 3
            // maps to index 2.
            FreeBackgroundFragment.access$2700(this.fragment, (FreeItem) this.fragment.imageItems.get(position - 1));
        } else if (position == 1) {
            FreeBackgroundFragment.access$2800(this.fragment, this.fragment.customUri);
        } else {
            // With a custom photo at 1, position p shows imageItems[p - 2]. For example, position
            // 3 maps to index 1.
            FreeBackgroundFragment.access$2700(this.fragment, (FreeItem) this.fragment.imageItems.get(position - 2));
        }
    }
}
