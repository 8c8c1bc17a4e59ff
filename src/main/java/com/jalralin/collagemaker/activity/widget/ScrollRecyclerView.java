/*
 * Scrolls a horizontal list by itself. startAutoScroll sets the flag and posts a task that moves
 * the list 2 pixels every 30 ms and reposts itself while the flag is set and the view is shown.
 * Detaching clears the flag and any pending post.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Horizontal list that scrolls itself slowly while it is shown, as a carousel for an endless
 * adapter.
 */
public class ScrollRecyclerView extends RecyclerView {
    private final AutoScrollTask autoScrollTask = new AutoScrollTask(this);
    boolean autoScrolling;

    public ScrollRecyclerView(Context context) {
        this(context, null);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // Removing first keeps a repeated call from starting a second chain, which would double
        // the speed.
        removeCallbacks(autoScrollTask);
        postDelayed(autoScrollTask, AutoScrollTask.DELAY);
    }

    private void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(autoScrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    static class AutoScrollTask implements Runnable {
        static final long DELAY = 30L;
        final ScrollRecyclerView view;

        AutoScrollTask(ScrollRecyclerView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Once the view is hidden the chain ends and nothing here restarts it, so
            // startAutoScroll must be called again.
            if (view.autoScrolling && view.isShown()) {
                view.scrollBy(2, 0);
                view.postDelayed(this, DELAY);
            }
        }
    }
}
