package com.jalralin.collagemaker.activity.fragment.imagefragment;

class FilterRefreshRunnable implements Runnable {

    final ImageFilterFragment fragment;

    FilterRefreshRunnable(final ImageFilterFragment imageFilterFragment) {
        this.fragment = imageFilterFragment;
    }

    @Override
    public void run() {
        // Sets edit mode 23 on itemView when posted.
        this.fragment.itemView.setEditMode(23);
    }
}
