/*
 * Passes a debounced click to ImageGalleryFragment.onClickBtnCancel along with the clicked view,
 * so quick repeat taps are dropped by DebouncingOnClickListener.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GalleryCancelClickListener extends DebouncingOnClickListener {

	final ImageGalleryFragment fragment;

	GalleryCancelClickListener(final ImageGalleryFragment_ViewBinding imageGalleryFragment_ViewBinding, final ImageGalleryFragment imageGalleryFragment) {
		this.fragment = imageGalleryFragment;
	}

	@Override
	public void doClick(final View view) {
		this.fragment.onClickBtnCancel(view);
	}
}
