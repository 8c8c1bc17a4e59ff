/*
 * Sticker panel that gives BaseStickerPanel its layout, log tag and per-position titles, then,
 * once its view exists, starts a TattooStickerLoader load and builds a BodyAbsItemHolder over its
 * recycler view.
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

public class BodyAbsStickerPanel extends BaseStickerPanel {

    StickerThumbAdapter stickerAdapter;
    RecyclerView mRecyclerView;

    List<String> stickerNames2;
    boolean isLoading;

    @Override
    protected String getLogTag() {
        return "DarkForcesStickerPanel";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_body_abs_layout;
    }

    @Override
    protected String getStickerTitle(int position) {
        // Titles come from the position alone, e.g. position 3 gives AnimationSticker_3.
        return "AnimationSticker_" + position;
    }

    @Override
    protected BaseStickerModel getStickerModel(int position) {
        return null;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after super.onViewCreated; the loader reports to a TattooConfigListener
        // holding this panel, and the holder built next is kept in no field.
        TattooStickerLoader.loadStickers(context, new TattooConfigListener(this));
        new BodyAbsItemHolder(this, mRecyclerView);
    }

}
