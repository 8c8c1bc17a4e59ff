/*
 * Tracks the angle of the line from pointer 0 to pointer 1. The second finger down sets the start
 * angle, and each move computes the signed change since the last accepted angle and offers it to
 * the callback. Lifting down to one finger, or an up or cancel, ends the gesture. The callback's
 * return decides whether the base angle moves on, so a listener that returns false keeps receiving
 * the total turn since the last accepted event.
 */
package com.jalralin.collagemaker.gesture.detector;

import android.view.MotionEvent;

/**
 * Two-finger rotation detector. getScaleFactor() gives the turn, in degrees, of the line between
 * the first two pointers since the previous event.
 */
public class ScaleGestureDetector3 {
    private final ScaleGestureCallback listener;
    /**
     * Degrees from atan2, in the range -180..180.
     */
    private float lastAngle;
    private float angleDelta;
    private boolean inProgress;

    public ScaleGestureDetector3(ScaleGestureCallback listener) {
        this.listener = listener;
    }

    public float getScaleFactor() {
        return angleDelta;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts tracking; a third finger down neither restarts it
                // nor changes the base.
                if (event.getPointerCount() == 2) {
                    lastAngle = angleOf(event);
                    angleDelta = 0.0f;
                    inProgress = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    float angle = angleOf(event);
                    // Example: going from 170 to -170 gives a raw change of -340, which is wrapped
                    // below to +20 degrees.
                    angleDelta = angle - lastAngle;
                    // Crossing +-180 must not give a full turn.
                    if (angleDelta > 180.0f) {
                        angleDelta -= 360.0f;
                    } else if (angleDelta < -180.0f) {
                        angleDelta += 360.0f;
                    }
                    // On false the base angle stays put and the turn accumulates until a call
                    // returns true; SimpleListener always returns false.
                    if (listener.onScale(this)) {
                        lastAngle = angle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // getPointerCount still includes the lifting finger here, so a count of 2 or less
                // means at most one finger remains.
                if (inProgress && event.getPointerCount() <= 2) {
                    inProgress = false;
                    listener.onScaleEnd(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    listener.onScaleEnd(this);
                }
                break;
        }
        return true;
    }

    /**
     * Uses pointer indices 0 and 1, so the angle follows whichever fingers hold those indices;
     * screen y grows downward, so a positive change is a clockwise turn on screen.
     */
    private static float angleOf(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    public abstract static class ScaleGestureCallback {
        public abstract boolean onScale(ScaleGestureDetector3 detector);

        public abstract void onScaleEnd(ScaleGestureDetector3 detector);
    }

    /**
     * No-op callback whose false return keeps the base angle fixed.
     */
    public static class SimpleListener extends ScaleGestureCallback {
        @Override
        public boolean onScale(ScaleGestureDetector3 detector) {
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector3 detector) {
        }
    }
}
