package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.support.v7.widget.GridLayoutManager;

import com.jalralin.collagemaker.activity.adapter.StickerThumbAdapter;
import com.jalralin.collagemaker.store.TattooStickerLoader;
import com.jalralin.collagemaker.store.catalog.ItemGroup;

/**
 * Loads the body tattoo configuration from the bundled asset JSON and uses it to set up the
 * panel's thumbnail grid. On success it sets the panel's draw flag, column count, name list and
 * adapter, which BodyAbsItemHolder then reads on each tap. The error, start and finish callbacks
 * are empty. A load that never succeeds therefore leaves the adapter unset, and taps are ignored.
 */
class TattooConfigListener implements TattooStickerLoader.TattooStickerCallback {
    final BodyAbsStickerPanel panel;
    
    TattooConfigListener(final BodyAbsStickerPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public String getAssetPath() {
        return "tattoo_sticker/tattoo_body_abs/config.json";
    }
    
    @Override
    public void onSuccess(final ItemGroup itemGroup) {
        // isLoading is true only for a non-null group that is enabled. It later becomes the tattoo
        // draw mode.
        this.panel.isLoading = (itemGroup != null && itemGroup.enabled);
        // groupVersion is used as the grid's column count and as a value passed to the adapter. A
        // null group falls back to 3 columns; a group with groupVersion 4 gives a 4-column grid.
        int groupVersion = 3;
        if (itemGroup != null) {
            groupVersion = itemGroup.groupVersion;
        }
        this.panel.mRecyclerView.setLayoutManager(new GridLayoutManager(this.panel.context, groupVersion));
        // A null group leaves the names null, so BodyAbsItemHolder ignores every tap.
        this.panel.stickerNames2 = itemGroup != null ? itemGroup.names : null;
        this.panel.stickerAdapter = new StickerThumbAdapter(this.panel.context, this.panel.stickerNames2, groupVersion);
        this.panel.mRecyclerView.setAdapter(this.panel.stickerAdapter);
    }
    
    @Override
    public void onError(final Throwable t) {
    }
    
    @Override
    public void onFinish() {
    }
    
    @Override
    public void onStart() {
    }
}
