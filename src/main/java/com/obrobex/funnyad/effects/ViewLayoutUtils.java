package com.obrobex.funnyad.effects;

import android.content.Context;
import android.view.ViewGroup;

import com.jalralin.baseutils.fileutils.DimensionUtils;

public class ViewLayoutUtils {

    /** Layout params of the given width and height in dp. */
    public static ViewGroup.LayoutParams createLayoutParams(Context context, int widthDp, int heightDp) {
        // Converted at the screen density; 100 dp is 200 px at density 2.
        return new ViewGroup.LayoutParams(DimensionUtils.dpToPx(context, widthDp), DimensionUtils.dpToPx(context, heightDp));
    }
}
