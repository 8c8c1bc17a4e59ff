/*
 * Handles taps in the body tattoo grid. Each tapped position is turned into a path from the
 * panel's name list and applied as a tattoo sticker.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.RecyclerItemHolder;

class BodyAbsItemHolder extends RecyclerItemHolder {
    final BodyAbsStickerPanel panel;
    
    BodyAbsItemHolder(final BodyAbsStickerPanel panel, final RecyclerView recyclerView) {
        super(recyclerView);
        this.panel = panel;
    }
    
    @Override
    public void onItemClick(final RecyclerView.ViewHolder holder, final int position) {
        // Until TattooConfigListener.onSuccess sets both the adapter and the names, taps are
        // ignored. Taps are also ignored after a load that returned a null group.
        if (this.panel.stickerAdapter == null || this.panel.stickerNames2 == null) {
            return;
        }
        final String path = this.panel.stickerNames2.get(position);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The panel's isLoading flag, set from the group's enabled field, is passed as the draw
        // mode.
        this.panel.applyTattooSticker(Uri.parse(path), this.panel.isLoading);
    }
}
