package com.jalralin.collagemaker.activity.base;

import android.view.View;

import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.StoreItem;

/**
 * Buys or unlocks a locked store item by activeType; an unlocked item is downloaded.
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
        if (android.support.design.a.b_2.a(this.editor.appContext, this.item.shortName)) {
            // Only activeType 2 and 1 are handled; any other locked type does nothing.
            if (this.item.activeType == 2) {
                StoreManager.getInstance().buyProduct(this.editor.activity, this.item.packageId);
            } else if (this.item.activeType == 1) {
                android.support.design.a.b_2.a(this.editor.activity, this.item);
            }
        } else {
            // An unlocked item is fetched, whatever its activeType.
            StoreManager.getInstance().downloadItem(this.item, true);
        }
    }
}
