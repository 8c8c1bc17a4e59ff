package com.jalralin.collagemaker.gesture.detector;

import android.view.MotionEvent;

/**
 * Receives the movements GestureDetector2 recognises.
 */
public interface GestureCallback {
    /**
     * One finger moved by dx, dy since the last event.
     */
    void onHandleDrag(MotionEvent event, float dx, float dy);

    /**
     * Two fingers pinched; scale is the factor since the last event, about focusX, focusY.
     */
    void onHandleScroll(MotionEvent event, float scale, float focusX, float focusY);

    /**
     * The last finger was lifted at startX, startY with the given velocity.
     */
    void onHandleFling(MotionEvent event, float startX, float startY, float velocityX, float velocityY);
}
