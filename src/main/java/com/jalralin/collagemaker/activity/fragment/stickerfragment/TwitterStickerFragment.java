/*
 * Shows the emoji sticker page as a vertical RecyclerView list backed by EmojiAdapter, with this
 * fragment registered as the adapter's listener. Selecting an emoji resolves its sub-path to a
 * bundled resource path and adds it as a sticker item. Sticker models are looked up by position in
 * StickerHandler's emoji list. When the view is torn down, the adapter saves its recent emoji
 * names.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.adapter.EmojiAdapter;
import com.jalralin.collagemaker.activity.adapter.ThumbnailAdapter;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerHandler;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class TwitterStickerFragment extends BaseStickerPanel implements ThumbnailAdapter.OnThumbnailListener {
    private RecyclerView recyclerView;
    private EmojiAdapter adapter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected String getLogTag() {
        return "TwitterStickerPanel";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twitter_sticker_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.emoji_list_view);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        // A new adapter is built for every created view, and onDestroyView saves and drops it, so
        // each view's adapter persists its recent names once.
        adapter = new EmojiAdapter(context);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected String getStickerTitle(int position) {
        return "";
    }

    public void selectSticker(View view, String fileBasePath, String emojiSubPath) {
        // Only pass a resource path when the emoji has a bundled resource
        int local_index = DimensionUtils.getResourceId(context, emojiSubPath);
        // A non-positive id counts as no bundled resource, so filePath is null and PathUtils.toUri
        // receives null.
        String filePath = local_index > 0 ? DimensionUtils.getResourcePath(context, local_index) : null;
        addStickerItem(fileBasePath, PathUtils.toUri(filePath), 0f);
    }

    @Override
    protected BaseStickerModel getStickerModel(int position) {
        List<BaseStickerModel> stickerModels = StickerHandler.getEmojiModels();
        // Out-of-range positions give null instead of throwing; with 10 emoji models, positions -1
        // and 10 both return null.
        if (position >= 0 && position < stickerModels.size()) {
            return stickerModels.get(position);
        }

        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.saveRecentEmojiNames();
            adapter = null;
        }
    }
}
