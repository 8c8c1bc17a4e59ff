package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import com.jalralin.baseutils.fileutils.AnimatedStickerCache;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.chad.library.a.a.d_2;
import com.chad.library.a.a.e_2;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Grid of square sticker thumbnails, each one screen width divided by the column count.
 */
public class StickerThumbAdapter extends d_2 {

    private Context context;
    private int itemSize;

    public StickerThumbAdapter(Context context, List<String> datas, int count) {
        super(R.layout.item_animation_sticker_layout, datas);
        this.context = context;

        // A count of 0 falls back to 3 columns, which avoids dividing by zero. For example, 1080
        // px / 3 gives 360 px tiles.
        if (count == 0) {
            count = 3;
        }

        itemSize = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels / count;
    }

    @Override
    protected void a(e_2 helper, Object item) {
        final String icon = (String) item;

        AnimatedStickerCache.getInstance(context).loadImage(icon,
            (ImageView) helper.c(R.id.item_imageView), itemSize, itemSize);
    }

    @Override
    protected e_2 c(ViewGroup parent, int viewType) {
        e_2 helper = super.c(parent, viewType);
        // The inflated item is forced to the computed square size.
        ViewGroup.LayoutParams params = helper.b_4.getLayoutParams();
        params.height = itemSize;
        params.width = itemSize;
        helper.b_4.setLayoutParams(params);
        return helper;
    }
}
