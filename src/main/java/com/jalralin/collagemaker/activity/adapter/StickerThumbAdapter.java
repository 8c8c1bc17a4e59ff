/*
 * Grid adapter showing sticker thumbnails from a list of path strings. Each image loads through
 * AnimatedStickerCache into a square cell whose side is the screen width divided by the column
 * count.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import com.jalralin.baseutils.fileutils.AnimatedStickerCache;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import photocollage.photoeditor.photocollageeditor.R;

public class StickerThumbAdapter extends BaseQuickAdapter {

    private Context context;
    private int itemSize;

    public StickerThumbAdapter(Context context, List<String> datas, int count) {
        super(R.layout.item_animation_sticker_layout, datas);
        this.context = context;

        // A count of 0 falls back to 3 columns, which also avoids dividing by zero below.
        if (count == 0) {
            count = 3;
        }

        // For example, a 1080px-wide screen with a count of 4 gives 270px cells.
        itemSize = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels / count;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be Strings, since each one is cast before loading.
        final String icon = (String) item;

        AnimatedStickerCache.getInstance(context).loadImage(icon,
            (ImageView) helper.getView(R.id.item_imageView), itemSize, itemSize);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder helper = super.onCreateDefViewHolder(parent, viewType);
        // Cells are made square once, when the holder is created, because every cell shares the
        // same itemSize.
        ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
        params.height = itemSize;
        params.width = itemSize;
        helper.itemView.setLayoutParams(params);
        return helper;
    }
}
