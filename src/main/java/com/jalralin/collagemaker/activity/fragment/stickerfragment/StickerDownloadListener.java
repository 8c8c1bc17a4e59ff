/*
 * Handles the download button of a store sticker pack.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.view.View;

import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.StoreItem;

class StickerDownloadListener implements View.OnClickListener {
    final CloudStickerPanel panel;
    final StoreItem sticker;
    
    StickerDownloadListener(final CloudStickerPanel panel, final StoreItem sticker) {
        this.panel = panel;
        this.sticker = sticker;
    }
    
    @Override
    public void onClick(final View view) {
        // When this call returns true, activeType chooses the action: 2 buys the product by
        // packageId, 1 passes the item to another call, and any other value does nothing. When it
        // returns false, the item is downloaded.
        if (android.support.design.a.b_2.a(this.panel.context, this.sticker.shortName)) {
            if (this.sticker.activeType == 2) {
                StoreManager.getInstance().buyProduct(this.panel.activity, this.sticker.packageId);
            }
            else if (this.sticker.activeType == 1) {
                android.support.design.a.b_2.a(this.panel.activity, this.sticker);
            }
        }
        else {
            StoreManager.getInstance().downloadItem(this.sticker, true);
        }
    }
}
