package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.fileutils.ItemClickSupport;
import com.jalralin.baseutils.fileutils.Logger;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.filter.entity.FilterItem;
import com.jalralin.collagemaker.store.StoreManager;

/**
 * Filter list clicks. These are ignored for position -1 and while ImageFreeActivity is busy.
 */
class FreeFilterItemClickListener implements ItemClickSupport.OnItemClickListener {
    final FreeFilterFragment fragment;

    FreeFilterItemClickListener(FreeFilterFragment freeFilterFragment) {
        this.fragment = freeFilterFragment;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View view) {
        if (position != -1 && (!(this.fragment.activity instanceof ImageFreeActivity) || !((ImageFreeActivity) this.fragment.activity).isBusy())) {
            this.fragment.hideTips();
            CollageUtils.setVisibleOrGone(this.fragment.seekBarLayout, true);
            CollageUtils.setVisibleOrGone(this.fragment.compareView, true);
            // the last item of the list opens the store
            if (position == this.fragment.filterAdapter.getItemCount() - 1) {
                FreeFilterFragment.access$2800(this.fragment);
            } else if (position == this.fragment.selectedPosition) {
                if (position != 0 || this.fragment.filterAdapter.isOriginalAdjustable()) {
                    this.fragment.toggleAdjustLayout();
                }
            } else {
                this.fragment.filterAdapter.setSelectedPosition(position);
                this.fragment.onFilterSelected(position);
                FilterItem filterItem = this.fragment.filterAdapter.getItem(position);
                // Resets the previously selected filter's property to 1.0 before selectedPosition
                // moves.
                this.fragment.filterAdapter.getItem(this.fragment.selectedPosition).getProperty().a(1.0f);
                FreeFilterFragment.access$2900(this.fragment, filterItem);
                int i = 0;
                // filters from the store need their file on disk before they can be applied
                if (filterItem.getStoreItem() == null || PathUtils.fileExists(filterItem.getProperty().k())) {
                    try {
                        // The property is cloned so adjusting it does not change the adapter's
                        // copy.
                        this.fragment.currentProperty = (jp.co.cyberagent.android.gpuimage.a.c_2) filterItem.getProperty().clone();
                        this.fragment.selectedPosition = position;
                        // The strength progress restarts at 0 for each newly picked filter.
                        this.fragment.adjustProgress = i;
                        this.fragment.resetAdjustLayout();
                        this.fragment.showFilterName(filterItem.getName());
                        this.fragment.applyFilter();
                        return;
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                Logger.d("FreeFilterFragment", "onClickAdapter begin download");
                StoreManager.getInstance().downloadFilter(filterItem.getStoreItem(), filterItem.getIndex());
            }
        }
    }
}
