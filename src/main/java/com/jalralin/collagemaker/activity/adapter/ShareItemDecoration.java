/*
 * Adds an 8 dp gap before the first item and after the last item of a horizontal list; a list with
 * one item gets both.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.fileutils.DimensionUtils;

/**
 * Insets the horizontal share row: space before the first target and after the last one.
 */
public class ShareItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Recomputed per item from the current density, so the gap stays 8 dp on every screen.
        int spacing = DimensionUtils.dpToPx(parent.getContext(), 8);
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.left = spacing;
        }
        // Example: with 5 items, position 0 gets the left gap and position 4 the right gap.
        if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
            outRect.right = spacing;
        }
    }
}
