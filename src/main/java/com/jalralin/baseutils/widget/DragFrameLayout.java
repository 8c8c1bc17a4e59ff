/*
 * Reports to a listener when a touch first moves past the system touch slop and when it ends.
 * dispatchTouchEvent records the down point, checks the distance on each move, and sets dragging
 * back to false on up or cancel. setDragging notifies only when the state really changes. Every
 * event is still passed to super, so the children receive the touches unchanged.
 */
package com.jalralin.baseutils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Tells its listener when a finger starts dragging across it and when it lets go; the touches
 * themselves go on to the children as usual.
 */
public class DragFrameLayout extends FrameLayout {
    private OnDragStateListener listener;
    /**
     * The distance in pixels a finger may move before it counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public DragFrameLayout(Context context) {
        this(context, null);
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragStateListener(OnDragStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example with a slop of 16: a move of (10, 12) is about 15.6 px and does not
                // count; a move of (12, 12) is about 16.97 px and starts the drag. Once dragging
                // is set, later moves are not checked.
                if (!dragging && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                    setDragging(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel also ends the drag, so the listener hears the end even when a parent
                // takes over the gesture.
                setDragging(false);
                break;
            default:
                break;
        }
        // Dispatch always continues, so nothing is consumed here.
        return super.dispatchTouchEvent(ev);
    }

    private void setDragging(boolean dragging) {
        // Only real changes reach the listener; for example, up after a tap that never passed the
        // slop reports nothing.
        if (this.dragging != dragging) {
            this.dragging = dragging;
            if (listener != null) {
                listener.onDragStateChanged(dragging);
            }
        }
    }

    public interface OnDragStateListener {
        void onDragStateChanged(boolean dragging);
    }
}
