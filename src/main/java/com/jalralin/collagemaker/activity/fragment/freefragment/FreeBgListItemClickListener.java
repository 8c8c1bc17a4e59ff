/*
 * Handles taps in FreeBgListFragment's background category list, acting only on items whose tag is
 * a StoreItemInfo. First the tapped item's window position goes into the fragment's centreLocation
 * and the pro panel is hidden. A store item that is not yet valid is queued in downloadList and
 * downloaded instead of applied. Otherwise the item's name picks the action: the store entry, the
 * gallery picker, blur, white, or a detail list whose type depends on the name.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.support.v7.widget.RecyclerView;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.RecyclerItemHolder;
import com.jalralin.collagemaker.activity.adapter.BackgroundAdapter;
import com.jalralin.collagemaker.backgrounds.pattern.StoreItemInfo;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.store.StoreManager;

class FreeBgListItemClickListener extends RecyclerItemHolder {
    final FreeBgListFragment fragment;

    FreeBgListItemClickListener(FreeBgListFragment fragment, RecyclerView recyclerView) {
        super(recyclerView);
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView.getTag() instanceof StoreItemInfo) {
            // The cast assumes every holder tagged with a StoreItemInfo is a BackgroundViewHolder;
            // any other holder type would throw ClassCastException here.
            BackgroundAdapter.BackgroundViewHolder backgroundViewHolder = (BackgroundAdapter.BackgroundViewHolder) holder;
            // Saves the tapped item's window position into centreLocation for the fragment to use.
            backgroundViewHolder.patternView.getLocationInWindow(this.fragment.centreLocation);
            StoreItemInfo storeItemInfo = (StoreItemInfo) holder.itemView.getTag();
            this.fragment.hideProPanel();
            // store items that are not downloaded yet are queued for download first
            if (storeItemInfo.fromStore && !StoreManager.isItemValid(storeItemInfo.storeItem)) {
                // The download uses up the tap: nothing is selected or applied, so applying the
                // item needs a later tap.
                this.fragment.downloadList.add(storeItemInfo.storeItem.packageId);
                StoreManager.getInstance().downloadItem(storeItemInfo.storeItem, false);
                return;
            }
            int i;
            // The name match is exact and case-sensitive; any other name gives -1, which the
            // second switch sends to its default. For example "White" gives 3 and sets a white
            // background.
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
                    // The badge is hidden and EnableMoreNew cleared only while the badge is
                    // visible, so later taps skip the preference write.
                    if (CollageUtils.isViewShown(backgroundViewHolder.newMarkView)) {
                        CollageUtils.setVisibleOrGone(backgroundViewHolder.newMarkView, false);
                        Preferences.getPreferences(this.fragment.appContext).edit().putBoolean("EnableMoreNew", false).apply();
                    }
                    this.fragment.showStoreBgFragment();
                    return;
                case 1:
                    this.fragment.pickImageFromGallery();
                    return;
                case 2:
                    // A tap on the already selected blur item opens its detail list with type 2;
                    // the first tap only selects it and applies blur.
                    if (backgroundViewHolder.patternView.isSelected()) {
                        this.fragment.showBgDetail(storeItemInfo, 2);
                        return;
                    }
                    this.fragment.selectPosition(position);
                    // Selection moves even without a background controller; blur is only requested
                    // when one exists.
                    if (FreeItemManager.getInstance().getBackgroundController() != null) {
                        this.fragment.presenter.setBlurBackground();
                    }
                    LogUtils.d("TesterLog-Blur BG", "点击切换到调节模糊等级");
                    return;
                case 3:
                    LogUtils.d("TesterLog-Background", "选取白色");
                    this.fragment.presenter.setWhiteBackground();
                    this.fragment.selectPosition(position);
                    return;
                case 4:
                    // Colour, G1 and other items open the detail list with types 1, 8 and 16.
                    // These match the blurMode cases in FreeBgTypeClickListener.
                    this.fragment.showBgDetail(storeItemInfo, 1);
                    return;
                case 5:
                    this.fragment.showBgDetail(storeItemInfo, 8);
                    return;
                default:
                    // Reached for code -1, that is, any name not listed above.
                    this.fragment.showBgDetail(storeItemInfo, 16);
                    return;
            }
        }
    }
}
