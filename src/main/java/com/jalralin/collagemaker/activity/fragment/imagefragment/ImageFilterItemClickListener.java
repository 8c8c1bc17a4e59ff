/*
 * Handles a tap in the filter list. The last item opens the store, and tapping the active filter
 * may open its strength editor. Any other item becomes selected and is applied. If it is a store
 * filter whose LUT file is missing, a download starts and the fragment's active state stays on the
 * old filter. Otherwise the fragment switches to a clone of the item's property.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.fileutils.ItemClickSupport;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.filter.model.FilterItem;
import com.jalralin.collagemaker.store.StoreManager;

import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;

class ImageFilterItemClickListener implements ItemClickSupport.OnItemClickListener
{

	final ImageFilterFragment fragment;

	ImageFilterItemClickListener(final ImageFilterFragment imageFilterFragment) {
		this.fragment = imageFilterFragment;
	}

	@Override
	public void onItemClick(final RecyclerView view, final RecyclerView.ViewHolder holder, final int position, final View onClickAdapter) {
		// -1 is RecyclerView.NO_POSITION, which is reported when the holder no longer has an
		// adapter position.
		if (position == -1) {
			return;
		}
		this.fragment.hideProPanel();
		// The last item opens the filter store
		if (position == this.fragment.filterAdapter.getItemCount() - 1) {
            this.fragment.showFilterStore();
			return;
		}
		// Tapping the already active filter only opens its editor; item 0 does this only when the
		// adapter does not show it as the original.
		if (position == this.fragment.filterMode) {
			if (position != 0 || !this.fragment.filterAdapter.isShowOriginal()) {
				this.fragment.refreshStrengthLayout();
			}
			return;
		}
		this.fragment.filterAdapter.setSelectedIndex(position);
		this.fragment.scrollToFilter(position);
		final FilterItem onClickAdapter2 = this.fragment.filterAdapter.getItem(position);
		// Still refers to the old filter here, because filterMode is only updated further down;
		// its intensity is reset to 1.0 before the switch.
		this.fragment.filterAdapter.getItem(this.fragment.filterMode).getProperty().setIntensity(1.0f);
        this.fragment.applyStoreFilter(onClickAdapter2);
		// When the LUT is missing, filterMode and imageAdjuster stay on the previous filter until
		// the download ends.
		if (onClickAdapter2.getStoreItem() != null && !PathUtils.fileExists(onClickAdapter2.getProperty().getLutPath())) {
			LogUtils.log("ImageFilterFragment", "onClickAdapter begin download");
			StoreManager.getInstance().downloadItemPart(onClickAdapter2.getStoreItem(), onClickAdapter2.getIndex());
			return;
		}
        try {
            // Edits go to a clone, not to the adapter item's own property object.
            this.fragment.imageAdjuster = (FilterProperty) onClickAdapter2.getProperty().clone();
            this.fragment.filterMode = position;
            this.fragment.filterIndex = 0;
            this.fragment.refreshToolsView();
            this.fragment.showFilterName(onClickAdapter2.getName());
            this.fragment.onRelease();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
	}
}
