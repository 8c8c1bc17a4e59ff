/*
 * Passes a debounced click to ImageGalleryFragment.onClickBtnApply along with the clicked view.
 * DebouncingOnClickListener ignores repeat clicks that come in quick succession.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GalleryApplyClickListener extends DebouncingOnClickListener {

	final ImageGalleryFragment fragment;

	GalleryApplyClickListener(final ImageGalleryFragment_ViewBinding imageGalleryFragment_ViewBinding, final ImageGalleryFragment imageGalleryFragment) {
		this.fragment = imageGalleryFragment;
	}

	@Override
	public void doClick(final View view) {
		this.fragment.onClickBtnApply(view);
	}
}
