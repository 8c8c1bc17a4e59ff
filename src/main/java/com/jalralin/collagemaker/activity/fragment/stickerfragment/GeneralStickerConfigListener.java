/*
 * Sets up GeneralStickerPanel's sticker grid once TattooStickerLoader has read the general tattoo
 * config from the asset path given here. onSuccess writes the column count, sticker names and a
 * new adapter straight into the panel's fields. The start, error and finish callbacks do nothing.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.support.v7.widget.GridLayoutManager;

import com.jalralin.collagemaker.activity.adapter.StickerThumbAdapter;
import com.jalralin.collagemaker.store.TattooStickerLoader;
import com.jalralin.collagemaker.store.catalog.ItemGroup;

class GeneralStickerConfigListener implements TattooStickerLoader.TattooStickerCallback {
    final GeneralStickerPanel panel;

    GeneralStickerConfigListener(GeneralStickerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(ItemGroup result) {
        // The item click listener later passes this flag to applyTattooSticker; a null result
        // gives false.
        panel.isLoading = result != null && result.enabled;
        // groupVersion sets the column count, and a null result falls back to 3 columns with null
        // names.
        int spanCount = result != null ? result.groupVersion : 3;

        panel.mRecyclerView.setLayoutManager(new GridLayoutManager(panel.context, spanCount));
        panel.stickerNames3 = result != null ? result.names : null;
        panel.stickerAdapter = new StickerThumbAdapter(panel.context, panel.stickerNames3, spanCount);
        panel.mRecyclerView.setAdapter(panel.stickerAdapter);
    }

    @Override
    public String getAssetPath() {
        return "tattoo_sticker/tattoo_for_general/config.json";
    }
}
