/*
 * Receives the result of the cloud sticker model load and shows it in the panel's grid.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.StickerAdapter;

import java.util.List;

import io.reactivex.functions.Consumer;

class CloudModelConsumer implements Consumer {
    final CloudStickerPanel panel;
    
    CloudModelConsumer(final CloudStickerPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void accept(final Object value) {
        // The emitted value is the panel's own stickerList (see CloudModelSource), and the adapter
        // below reads that field directly.
        final List list = (List) value;
        // The first load builds a fresh adapter; when needReload is set, the preview is shown by
        // showPreviewLayout instead.
        if (!this.panel.needReload) {
            // The column count comes from the store sticker's itemsPerRow. The panel is set as the
            // click listener, so taps reach BaseStickerPanel.onItemClick.
            this.panel.gridView.setNumColumns(this.panel.storeSticker.itemsPerRow);
            final StickerAdapter stickerAdapter = new StickerAdapter(CollageMakerApplication.getAppContext(), this.panel.stickerList);
            this.panel.gridView.setAdapter(stickerAdapter);
            this.panel.gridView.setOnItemClickListener(this.panel);
        }
        else {
            this.panel.showPreviewLayout();
        }
        LogUtils.log("CloudStickerPanel", "initCloudStickerModel finished...");
    }
}
