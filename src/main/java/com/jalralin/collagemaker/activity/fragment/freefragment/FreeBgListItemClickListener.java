package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.support.v7.widget.RecyclerView;

import com.jalralin.baseutils.fileutils.Logger;
import com.jalralin.baseutils.fileutils.RecyclerItemHolder;
import com.jalralin.collagemaker.activity.adapter.BackgroundAdapter;
import com.jalralin.collagemaker.backgrounds.pattern.StoreItemInfo;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.mvp.freeedit.FreeBackgroundPresenter;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.store.StoreManager;

/**
 * Clicks on the background category list. Store items that are not yet downloaded are queued;
 * other items are dispatched by name.
 */
class FreeBgListItemClickListener extends RecyclerItemHolder {
    final FreeBgListFragment fragment;

    FreeBgListItemClickListener(FreeBgListFragment fragment, RecyclerView recyclerView) {
        super(recyclerView);
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView.getTag() instanceof StoreItemInfo) {
            BackgroundAdapter.BackgroundViewHolder backgroundViewHolder = (BackgroundAdapter.BackgroundViewHolder) holder;
            // Saves the tapped item's window position into clickLocation for the fragment to use.
            backgroundViewHolder.patternView.getLocationInWindow(this.fragment.clickLocation);
            StoreItemInfo storeItemInfo = (StoreItemInfo) holder.itemView.getTag();
            this.fragment.hideTips();
            // store items that are not downloaded yet are queued for download first
            if (storeItemInfo.fromStore && !StoreManager.isDownloaded(storeItemInfo.storeItem)) {
                // The id is recorded so the fragment can find the pending item when the download
                // finishes.
                this.fragment.pendingDownloads.add(storeItemInfo.storeItem.id);
                StoreManager.getInstance().download(storeItemInfo.storeItem, false);
                return;
            }
            int i;
            // Maps the item name to a branch number. Names not listed here, including downloaded
            // store items, get -1 and fall to the default branch. Matching is exact and
            // case-sensitive.
            switch (storeItemInfo.name) {
                case "Blur":
                    i = 2;
                    break;
                case "Color":
                    i = 4;
                    break;
                case "Custom":
                    i = 1;
                    break;
                case "G1":
                    i = 5;
                    break;
                case "Store":
                    i = 0;
                    break;
                case "White":
                    i = 3;
                    break;
                default:
                    i = -1;
                    break;
            }
            switch (i) {
                case 0:
                    // The first tap on Store clears its "new" badge and stores that choice in
                    // preferences, so the badge stays hidden afterwards.
                    if (CollageUtils.isViewShown(backgroundViewHolder.newMarkView)) {
                        CollageUtils.setVisibleOrGone(backgroundViewHolder.newMarkView, false);
                        Preferences.getPreferences(this.fragment.appContext).edit().putBoolean("EnableMoreNew", false).apply();
                    }
                    FreeBgListFragment.access$1800(this.fragment);
                    return;
                case 1:
                    this.fragment.selectCustomPhoto();
                    return;
                case 2:
                    // Tapping Blur again while it is selected opens its detail view with type 2;
                    // the first tap applies the blur instead.
                    if (backgroundViewHolder.patternView.isSelected()) {
                        FreeBgListFragment.access$2400(this.fragment, storeItemInfo, 2);
                        return;
                    }
                    FreeBgListFragment.access$2500(this.fragment, position);
                    // The blur is applied only once a background controller exists.
                    if (FreeItemManager.getInstance().getBackgroundController() != null) {
                        ((FreeBackgroundPresenter) this.fragment.presenter).setBlurBackground();
                    }
                    Logger.d("TesterLog-Blur BG", "点击切换到调节模糊等级");
                    return;
                case 3:
                    Logger.d("TesterLog-Background", "选取白色");
                    ((FreeBackgroundPresenter) this.fragment.presenter).setWhiteBackground();
                    FreeBgListFragment.access$2500(this.fragment, position);
                    return;
                case 4:
                    // Colour, G1 and other items open the detail list with types 1, 8 and 16.
                    // These match the backgroundType cases in FreeBgTypeClickListener.
                    FreeBgListFragment.access$2400(this.fragment, storeItemInfo, 1);
                    return;
                case 5:
                    FreeBgListFragment.access$2400(this.fragment, storeItemInfo, 8);
                    return;
                default:
                    FreeBgListFragment.access$2400(this.fragment, storeItemInfo, 16);
                    return;
            }
        }
    }
}
