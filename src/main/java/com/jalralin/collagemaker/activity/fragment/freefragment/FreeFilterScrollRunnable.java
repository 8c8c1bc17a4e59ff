package com.jalralin.collagemaker.activity.fragment.freefragment;

/**
 * Runs the filter list's smoothScrollToPosition(23) call, posted so it happens after layout.
 */
class FreeFilterScrollRunnable implements Runnable {
    final FreeFilterFragment fragment;

    FreeFilterScrollRunnable(FreeFilterFragment freeFilterFragment) {
        this.fragment = freeFilterFragment;
    }

    @Override
    public void run() {
        this.fragment.filterListView.smoothScrollToPosition(23);
    }
}
