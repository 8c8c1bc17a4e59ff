/*
 * Handles taps on background option tiles and acts only when the tile's view tag is a
 * StoreItemInfo. It first stores the tile's window position in the fragment's centrePosition and
 * hides the pro panel. A store item that is not yet valid is queued for download, and its
 * packageId is kept in downloadList. Otherwise the item's name picks one action: open the store,
 * pick a custom image, apply white, switch to blur, or open showBackground in a choose mode.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.RecyclerItemHolder;
import com.jalralin.collagemaker.activity.adapter.BackgroundAdapter;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.backgrounds.pattern.StoreItemInfo;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.StoreManager;

class BackgroundOptionHolder extends RecyclerItemHolder {
    final ImageBgListFragment fragment;

    BackgroundOptionHolder(ImageBgListFragment fragment, RecyclerView recyclerView) {
        super(recyclerView);
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int postion) {
        if (holder.itemView.getTag() instanceof StoreItemInfo) {
            BackgroundAdapter.BackgroundViewHolder backgroundViewHolder = (BackgroundAdapter.BackgroundViewHolder) holder;
            // getLocationInWindow writes the tile's x and y into the two-element array before any
            // branch, so every path past the tag check leaves it current.
            backgroundViewHolder.patternView.getLocationInWindow(this.fragment.centrePosition);
            StoreItemInfo itemInfo = (StoreItemInfo) holder.itemView.getTag();
            this.fragment.hideProPanel();
            // For an invalid store item the tap ends once the download has started; nothing is
            // applied on this tap.
            if (itemInfo.fromStore && !StoreManager.isItemValid(itemInfo.storeItem)) {
                this.fragment.downloadList.add(itemInfo.storeItem.packageId);
                StoreManager.getInstance().downloadItem(itemInfo.storeItem, false);
                return;
            }
            String name = itemInfo.name;
            // An unlisted name keeps option at -1 and falls through to showBackground with choose
            // mode 16; a null name throws NullPointerException from the string switch.
            int option = -1;
            // Mode 2 stays in use only when the Blur tile is tapped while it is already selected.
            int imageChooseMode = 2;
            switch (name) {
                case "G1":
                    option = 5;
                    break;
                case "Blur":
                    option = 2;
                    break;
                case "Color":
                    option = 4;
                    break;
                case "Store":
                    option = 0;
                    break;
                case "White":
                    option = 3;
                    break;
                case "Custom":
                    option = 1;
                    break;
                default:
                    break;
            }
            if (option != 0) {
                if (option == 1) {
                    this.fragment.pickCustomImage();
                    return;
                }
                if (option != 2) {
                    if (option == 3) {
                        LogUtils.log("TesterLog-Background", "选取白色");
                        // White is applied and selected only when the fragment reports the image
                        // edit ready; otherwise the tap has no effect.
                        if (this.fragment.isImageEditReady()) {
                            this.fragment.presenter.applyWhiteBackground();
                            this.fragment.updateAdapterSelection(postion);
                        }
                        return;
                    }
                    // Color opens mode 1, G1 mode 8, anything else mode 16
                    imageChooseMode = option != 4 ? option != 5 ? 16 : 8 : 1;
                } else if (!backgroundViewHolder.patternView.isSelected()) {
                    // A first tap on Blur only selects the tile and switches to blur mode. A tap
                    // on the already selected Blur tile skips this branch and opens showBackground
                    // in mode 2.
                    this.fragment.updateAdapterSelection(postion);
                    this.fragment.presenter.applyBlurMode();
                    LogUtils.log("TesterLog-Blur BG", "点击切换到调节模糊等级");
                    return;
                }
                // Reached for Color (mode 1), G1 (mode 8), any other unlisted name (mode 16) and
                // an already selected Blur (mode 2).
                this.fragment.showBackground(itemInfo, imageChooseMode);
            } else {
                // The new mark is hidden only if it is showing, and EnableMoreNew is then saved as
                // false before the store opens.
                if (CollageUtils.isViewShown(backgroundViewHolder.newMarkView)) {
                    CollageUtils.setVisibleOrGone(backgroundViewHolder.newMarkView, false);
                    Preferences.getPreferences(this.fragment.appContext).edit().putBoolean("EnableMoreNew", false).apply();
                }
                this.fragment.showStoreFragment();
            }
        }
    }
}
