/*
 * Routes tap and drag gestures to a GridItemView: taps call its click listener, and drags scroll
 * its content when its range is set. Whether the rest of a gesture is tracked at all depends on
 * the answer given in onDown.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GridGestureListener extends GestureDetector.SimpleOnGestureListener {
    final GridItemView view;

    GridGestureListener(GridItemView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here makes GestureDetector drop the gesture, so neither onSingleTapUp
        // nor onScroll runs for a view that has no click listener and no range.
        return view.clickListener != null || view.range != null;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (view.clickListener != null) {
            view.clickListener.onClick(view);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (view.range != null) {
            // distanceX is the previous finger position minus the current one, so a 10px drag to
            // the right gives -10 and lowers scrollX by 10. The cast to int drops any fraction of
            // a pixel.
            float newScrollX = view.getScrollX() + distanceX;
            float newScrollY = view.getScrollY() + distanceY;
            view.scrollTo((int) newScrollX, (int) newScrollY);
        }
        return true;
    }
}
