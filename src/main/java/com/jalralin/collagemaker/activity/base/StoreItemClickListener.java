package com.jalralin.collagemaker.activity.base;

import android.support.design.utils.AppUtils;
import android.view.View;

import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.StoreItem;

/**
 * Downloads a store item if it is not on the device; otherwise buys it or unlocks it by
 * activeType.
 */
class StoreItemClickListener implements View.OnClickListener {
    final BaseFragment editor;
    final StoreItem item;

    StoreItemClickListener(BaseFragment editor, StoreItem storeItem) {
        this.editor = editor;
        this.item = storeItem;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isStoreItemDownloaded(this.editor.appContext, this.item.shortName)) {
            // Only activeType 2 and 1 are handled; any other type does nothing once downloaded.
            if (this.item.activeType == 2) {
                StoreManager.getInstance().buyProduct(this.editor.activity, this.item.packageId);
            } else if (this.item.activeType == 1) {
                AppUtils.unlockStoreItem(this.editor.activity, this.item);
            }
        } else {
            // An item that is not downloaded is fetched first, whatever its activeType.
            StoreManager.getInstance().downloadItem(this.item, true);
        }
    }
}
