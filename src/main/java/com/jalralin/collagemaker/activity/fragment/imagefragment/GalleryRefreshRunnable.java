/*
 * When run, tells the gallery fragment's mGalleryGroupView to refresh its adapter, so the refresh
 * can happen later than the code that creates it.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

class GalleryRefreshRunnable implements Runnable {

	final ImageGalleryFragment fragment;

	GalleryRefreshRunnable(final ImageGalleryFragment imageGalleryFragment) {
		this.fragment = imageGalleryFragment;
	}

	@Override
	public void run() {
		this.fragment.mGalleryGroupView.refreshAdapter();
	}
}
