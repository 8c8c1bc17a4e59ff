/*
 * Handles taps in FreeFilterFragment's filter list. A valid tap while the ImageFreeActivity host
 * is not busy shows the back and save views. It then opens the store for the last item, refreshes
 * the strength controls for the current filter, or switches to a new filter. Switching resets the
 * old filter's intensity and applies the new item. When the item is not from the store or its LUT
 * file exists, its property is copied into imageAdjuster and filterMode moves; otherwise a
 * download of that item starts.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.fileutils.ItemClickSupport;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.filter.model.FilterItem;
import com.jalralin.collagemaker.store.StoreManager;

import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;

class FreeFilterItemClickListener implements ItemClickSupport.OnItemClickListener {
    final FreeFilterFragment fragment;

    FreeFilterItemClickListener(FreeFilterFragment freeFilterFragment) {
        this.fragment = freeFilterFragment;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View view) {
        // -1 is RecyclerView's NO_POSITION; a host other than ImageFreeActivity is never treated
        // as busy.
        if (position != -1 && (!(this.fragment.activity instanceof ImageFreeActivity) || !((ImageFreeActivity) this.fragment.activity).isBusy())) {
            this.fragment.hideProPanel();
            CollageUtils.setVisibleOrGone(this.fragment.backView, true);
            CollageUtils.setVisibleOrGone(this.fragment.saveView, true);
            // the last item of the list opens the store
            if (position == this.fragment.filterAdapter.getItemCount() - 1) {
                FreeFilterFragment.showStoreFragment(this.fragment);
            } else if (position == this.fragment.filterMode) {
                // A second tap on position 0 does nothing when the adapter shows the original
                // image.
                if (position != 0 || !this.fragment.filterAdapter.isShowOriginal()) {
                    this.fragment.refreshStrengthLayout();
                }
            } else {
                this.fragment.filterAdapter.setSelectedIndex(position);
                this.fragment.scrollToPosition(position);
                FilterItem filterItem = this.fragment.filterAdapter.getItem(position);
                // Resets the previously selected filter's property to 1.0 before filterMode
                // moves.
                this.fragment.filterAdapter.getItem(this.fragment.filterMode).getProperty().setIntensity(1.0f);
                FreeFilterFragment.accessApplyFilterItem(this.fragment, filterItem);
                // i stays 0, so a switch always resets filterIndex to 0.
                int i = 0;
                // filters from the store need their file on disk before they can be applied
                if (filterItem.getStoreItem() == null || PathUtils.fileExists(filterItem.getProperty().getLutPath())) {
                    try {
                        this.fragment.imageAdjuster = (FilterProperty) filterItem.getProperty().clone();
                        // filterMode moves only after a successful clone; if cloning fails, the
                        // adapter selection has already moved but filterMode has not.
                        this.fragment.filterMode = position;
                        this.fragment.filterIndex = i;
                        this.fragment.refreshToolsView();
                        this.fragment.showFilterName(filterItem.getName());
                        this.fragment.onRelease();
                        return;
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                LogUtils.d("FreeFilterFragment", "onClickAdapter begin download");
                // filterMode is left unchanged here, so this tap only starts downloading the
                // item's part.
                StoreManager.getInstance().downloadItemPart(filterItem.getStoreItem(), filterItem.getIndex());
            }
        }
    }
}
