/*
 * Adds horizontal gaps around RecyclerView items and mirrors left and right in right-to-left
 * layouts. With includeEdge set, only the first and last items get edgeSpacing on their outer
 * side. Otherwise the first item gets edgeSpacing and every other item gets spacing on its leading
 * side, and the last item also gets lastEdgeSpacing on its trailing side.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int edgeSpacing;
    private int lastEdgeSpacing;
    private int spacing;
    private boolean includeEdge = false;
    private boolean isRtl = false;

    public GridSpacingItemDecoration(int tempEdge, int lastEdgeSpacing, int spacing) {
        this.edgeSpacing = tempEdge;
        this.lastEdgeSpacing = lastEdgeSpacing;
        this.spacing = spacing;
        int v = Build.VERSION.SDK_INT;
        // The layout direction is read once from the application configuration, so a later
        // direction change is not picked up.
        isRtl = CollageMakerApplication.getInstance().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * With this constructor, spacing and lastEdgeSpacing stay 0, so with includeEdge false only
     * the first item gets a gap.
     */
    public GridSpacingItemDecoration(int edge, boolean includeEdge) {
        this.edgeSpacing = edge;
        this.includeEdge = includeEdge;
        int v = Build.VERSION.SDK_INT;
        isRtl = CollageMakerApplication.getInstance().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        if (includeEdge) {
            // Because of the else-if, a single item gets only the leading edge gap.
            if (position == 0) {
                if (isRtl) {
                    outRect.right = edgeSpacing;
                } else {
                    outRect.left = edgeSpacing;
                }
            } else if (position == itemCount - 1) {
                if (isRtl) {
                    outRect.left = edgeSpacing;
                } else {
                    outRect.right = edgeSpacing;
                }
            }
        } else {
            // Example, left-to-right, with edge 16, spacing 8, last 24 and three items: the left
            // gaps are 16, 8 and 8, and the last item also gets a right gap of 24. A single item
            // gets both 16 and 24.
            if (position == 0) {
                if (isRtl) {
                    outRect.right = edgeSpacing;
                } else {
                    outRect.left = edgeSpacing;
                }
            } else {
                if (isRtl) {
                    outRect.right = spacing;
                } else {
                    outRect.left = spacing;
                }
            }

            if (position == itemCount - 1) {
                if (isRtl) {
                    outRect.left = lastEdgeSpacing;
                } else {
                    outRect.right = lastEdgeSpacing;
                }
            }
        }
    }

    /**
     * Read on every getItemOffsets call.
     */
    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }
}
