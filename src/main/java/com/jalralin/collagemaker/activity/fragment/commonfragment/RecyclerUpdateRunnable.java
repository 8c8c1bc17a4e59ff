/*
 * Runnable that, when run, starts automatic scrolling on the fragment's mRecyclerView, which must
 * already be set by then.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

class RecyclerUpdateRunnable implements Runnable {
    final SubscribeProFragment fragment;

    RecyclerUpdateRunnable(SubscribeProFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        fragment.mRecyclerView.startAutoScroll();
    }
}
