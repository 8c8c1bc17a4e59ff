/*
 * Sticker panel that gives BaseStickerPanel its layout and log tag, then, once its view exists,
 * starts a TattooStickerLoader load and builds a GeneralStickerItemClickListener over its recycler
 * view.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.activity.adapter.StickerThumbAdapter;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.store.TattooStickerLoader;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class GeneralStickerPanel extends BaseStickerPanel {

    StickerThumbAdapter stickerAdapter;
    RecyclerView mRecyclerView;

    List<String> stickerNames3;
    boolean isLoading;

    @Override
    protected String getLogTag() {
        return "GeneralStickerPanel";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_general_sticker_layout;
    }

    @Override
    protected String getStickerTitle(int position) {
        // Both per-position getters here return null for every position, unlike
        // BodyAbsStickerPanel, which builds titles.
        return null;
    }

    @Override
    protected BaseStickerModel getStickerModel(int position) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after super.onViewCreated; the loader reports to a
        // GeneralStickerConfigListener holding this panel, and the listener object built next is
        // kept in no field.
        TattooStickerLoader.loadStickers(context, new GeneralStickerConfigListener(this));
        new GeneralStickerItemClickListener(this, mRecyclerView);
    }

}
