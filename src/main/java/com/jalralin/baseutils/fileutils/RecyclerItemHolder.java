/*
 * Turns a completed single tap on a RecyclerView row into an onItemClick call. Building an
 * instance registers it as an item touch listener on the view, and every event seen in
 * onInterceptTouchEvent goes to a GestureDetector whose listener is this same object. The detector
 * then reports the tap in onSingleTapUp, which finds the row under the finger and hands its holder
 * and adapter position to the subclass.
 */
package com.jalralin.baseutils.fileutils;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a row of the RecyclerView into onItemClick with the row's holder and adapter
 * position.
 */
public abstract class RecyclerItemHolder extends GestureDetector.SimpleOnGestureListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public RecyclerItemHolder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The detector calls back into this object, so the gesture callbacks below run on it.
        this.gestureDetector = new GestureDetector(recyclerView.getContext(), this);
        recyclerView.addOnItemTouchListener(this);
    }

    public abstract void onItemClick(RecyclerView.ViewHolder holder, int position);

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            int position = holder.getAdapterPosition();
            // getAdapterPosition gives NO_POSITION while the row is being removed or the adapter
            // has changes not yet laid out; such taps are dropped.
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(holder, position);
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false never takes over the gesture, so scrolling and the rows' own clicks go
        // on as usual.
        return false;
    }

    /**
     * Not reached, since onInterceptTouchEvent never claims the gesture.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
