/*
 * Each touch event goes first to the platform pinch detector and the optional rotation detector,
 * then into a VelocityTracker, then into this class's own single-pointer drag state. Drags follow
 * one active pointer id and are held back while a pinch is in progress. A pinch reaches the
 * callback through PinchListener together with the event being handled, and lifting the last
 * finger after a drag may raise a fling. The tracker and drag state are cleared on up or cancel,
 * so each gesture starts fresh at ACTION_DOWN.
 */
package com.jalralin.collagemaker.gesture.detector;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns touch events into drag, pinch and fling calls on a GestureCallback, and feeds an optional
 * rotation detector. A drag starts once the finger has moved past the threshold.
 */
public class GestureDetector2 {
    private GestureCallback callback;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Null when no rotation listener is given; rotation is then not tracked at all.
     */
    private final ScaleGestureDetector3 rotateDetector;
    private VelocityTracker velocityTracker;
    /**
     * Both values come from ViewConfiguration, scaled to the screen density; threshold can later
     * be replaced, and 0 makes every move a drag.
     */
    private final float minFlingVelocity;
    private float threshold;
    private float downX, downY;
    private float lastX, lastY;
    /**
     * -1 marks that no finger is tracked, as between gestures.
     */
    private int activePointerId = -1;
    private boolean dragging;
    /**
     * Kept so PinchListener can pass the event on, since the scale detector's onScale receives
     * only the detector.
     */
    private MotionEvent currentEvent;

    public GestureDetector2(Context context) {
        this(context, null, null);
    }

    public GestureDetector2(Context context, GestureCallback callback,
                            ScaleGestureDetector3.ScaleGestureCallback rotateListener) {
        this.callback = callback;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.threshold = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.scaleDetector = new ScaleGestureDetector(context, new PinchListener());
        this.rotateDetector = rotateListener != null ? new ScaleGestureDetector3(rotateListener) : null;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    public boolean isInProgress() {
        return scaleDetector.isInProgress();
    }

    public boolean onTouchEvent(MotionEvent event) {
        currentEvent = event;
        // The detectors see each event before the drag logic, so by a MOVE the pinch state checked
        // below already reflects this event.
        scaleDetector.onTouchEvent(event);
        if (rotateDetector != null) {
            rotateDetector.onTouchEvent(event);
        }
        // Created on the first event of a gesture and recycled at UP or CANCEL.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                // findPointerIndex gives -1 when the tracked id is not in this event, for example
                // while activePointerId is still -1; the move is then ignored.
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                if (!dragging) {
                    // Once either axis passes the slop, dragging stays true until the gesture
                    // ends; with a threshold of 8, a move to downX+9 starts it.
                    dragging = Math.abs(x - downX) > threshold || Math.abs(y - downY) > threshold
                            || threshold == 0.0f;
                }
                // Deltas are measured from the previous event, not from the down point.
                if (dragging && !scaleDetector.isInProgress() && callback != null) {
                    callback.onHandleDrag(event, x - lastX, y - lastY);
                }
                // lastX and lastY update on every move, even before the drag starts, so the first
                // drag delta is only the last step and the slop distance is not replayed as a
                // jump.
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // When the tracked finger lifts, another one takes over without a jump.
                int upIndex = event.getActionIndex();
                if (event.getPointerId(upIndex) == activePointerId) {
                    // The replacement is index 0, or index 1 when index 0 is the finger lifting.
                    int newIndex = upIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (dragging && callback != null) {
                    // Units of 1000 give pixels per second for the active pointer; a fling needs
                    // either axis at or above the system minimum and starts from the last drag
                    // position.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity(activePointerId);
                    float vy = velocityTracker.getYVelocity(activePointerId);
                    if (Math.abs(vx) >= minFlingVelocity || Math.abs(vy) >= minFlingVelocity) {
                        callback.onHandleFling(event, lastX, lastY, vx, vy);
                    }
                }
                // Both UP and CANCEL reset the pointer id and the drag flag and recycle the
                // tracker.
                releaseTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseTracker();
                break;
        }
        // Returns true for every event, claiming the whole stream.
        return true;
    }

    private void releaseTracker() {
        activePointerId = -1;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Returning true from onScale makes the platform detector take a new base span, so each factor
     * passed on is relative to the previous scale event.
     */
    private class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (callback != null) {
                callback.onHandleScroll(currentEvent, detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            }
            return true;
        }
    }
}
