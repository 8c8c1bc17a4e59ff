/*
 * Item decoration that adds the given top space above the first item and the given bottom space
 * below the last item of a RecyclerView.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int top;
    private final int bottom;

    public SpacingDecoration(int top, int bottom) {
        this.bottom = bottom;
        this.top = top;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        final int itemPosition = parent.getChildAdapterPosition(view);
        final int lastItemPosition = parent.getAdapter().getItemCount() - 1;
        // With a single item, index 0 is both first and last, but only the top space is set,
        // because the first branch wins.
        if (itemPosition == 0) {
            outRect.top = top;
        } else if (itemPosition == lastItemPosition) {
            outRect.bottom = bottom;
        }
    }
}
