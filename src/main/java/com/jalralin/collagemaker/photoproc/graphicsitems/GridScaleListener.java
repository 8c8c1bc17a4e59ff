/*
 * Gates pinch gestures on a GridItemView: onScaleBegin accepts a pinch only when the view's range
 * is set, so onScale is reached only for such views.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.view.ScaleGestureDetector;

class GridScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final GridItemView view;

    GridScaleListener(GridItemView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // scaling is not handled here; reaching this always fails
        throw new NullPointerException();
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false makes ScaleGestureDetector ignore the rest of this pinch.
        return view.range != null;
    }
}
