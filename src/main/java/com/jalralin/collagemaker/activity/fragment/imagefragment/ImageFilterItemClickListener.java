package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.fileutils.ItemClickSupport;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.filter.model.FilterItem;
import com.jalralin.collagemaker.store.StoreManager;

import jp.co.cyberagent.android.gpuimage.filter.c_2;

class ImageFilterItemClickListener implements ItemClickSupport.OnItemClickListener
{

	final ImageFilterFragment fragment;

	ImageFilterItemClickListener(final ImageFilterFragment imageFilterFragment) {
		this.fragment = imageFilterFragment;
	}

	@Override
	public void onItemClick(final RecyclerView view, final RecyclerView.s holder, final int position, final View onClickAdapter) {
		if (position == -1) {
			return;
		}
		this.fragment.hideProPanel();
		// The last item opens the filter store
		if (position == this.fragment.filterAdapter.getItemCount() - 1) {
            this.fragment.openFilterStore();
			return;
		}
		// Tapping the already active filter only opens its editor; item 0 does this only when the
		// adapter marks it editable.
		if (position == this.fragment.filterMode) {
			if (position != 0 || this.fragment.filterAdapter.isFirstItemEditable()) {
				this.fragment.onSelectedItemClick();
			}
			return;
		}
		this.fragment.filterAdapter.setSelectedPosition(position);
		this.fragment.scrollToFilter(position);
		final FilterItem onClickAdapter2 = this.fragment.filterAdapter.getItem(position);
		// Resets the previously active filter's property through a(1.0f) before the selection
		// moves away from it.
		this.fragment.filterAdapter.getItem(this.fragment.filterMode).getProperty().a(1.0f);
        this.fragment.onFilterItemSelected(onClickAdapter2);
		// A filter with download info whose file is missing is fetched first; filterMode stays
		// unchanged, so the selection is not applied until a later click.
		if (onClickAdapter2.getDownloadInfo() != null && !PathUtils.fileExists(onClickAdapter2.getProperty().k())) {
			LogUtils.log("ImageFilterFragment", "onClickAdapter begin download");
			StoreManager.getInstance().download(onClickAdapter2.getDownloadInfo(), onClickAdapter2.getIndex());
			return;
		}
        try {
            // The property is cloned so edits to imageAdjuster do not change the adapter's stored
            // item.
            this.fragment.imageAdjuster = (c_2) onClickAdapter2.getProperty().clone();
            this.fragment.filterMode = position;
            this.fragment.filterIndex = 0;
            this.fragment.refreshFilter();
            this.fragment.showFilterName(onClickAdapter2.getName());
            this.fragment.onRelease();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
	}
}
