package com.jalralin.collagemaker.activity.fragment.imagefragment;

class FilterRefreshRunnable implements Runnable {

    final ImageFilterFragment fragment;

    FilterRefreshRunnable(final ImageFilterFragment imageFilterFragment) {
        this.fragment = imageFilterFragment;
    }

    @Override
    public void run() {
        // Scrolls the filter list to position 23 so newly added store filters come into view.
        this.fragment.filterListView.smoothScrollToPosition(23);
    }
}
