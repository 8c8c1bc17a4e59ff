/*
 * Applies the sticker the user taps in GeneralStickerPanel's grid. The position indexes the
 * panel's stickerNames3, and the name is parsed as a Uri and applied with the panel's isLoading
 * flag.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.RecyclerItemHolder;

class GeneralStickerItemClickListener extends RecyclerItemHolder {
    final GeneralStickerPanel panel;

    GeneralStickerItemClickListener(GeneralStickerPanel panel, RecyclerView recyclerView) {
        super(recyclerView);
        this.panel = panel;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder vh, int position) {
        // Clicks before the config listener has set the adapter and names are ignored.
        if (panel.stickerAdapter != null && panel.stickerNames3 != null) {
            String name = panel.stickerNames3.get(position);
            // Empty entries in the name list cannot be applied, so they are skipped.
            if (TextUtils.isEmpty(name)) {
                return;
            }
            panel.applyTattooSticker(Uri.parse(name), panel.isLoading);
        }
    }
}
