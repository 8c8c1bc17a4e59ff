package com.obrobex.funnyad.effects;

import android.content.Context;
import android.view.ViewGroup;

public class ViewLayoutUtils {

    /** Layout params of the given width and height in dp. */
    public static ViewGroup.LayoutParams createLayoutParams(Context context, int widthDp, int heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        return new ViewGroup.LayoutParams(Math.round(widthDp * density), Math.round(heightDp * density));
    }
}
