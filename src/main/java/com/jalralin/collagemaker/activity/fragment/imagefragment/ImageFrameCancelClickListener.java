/*
 * Passes a debounced click to ImageFrameFragment.onBtnClick along with the clicked view; the apply
 * listener calls the same method, so only the view tells them apart.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImageFrameCancelClickListener extends DebouncingOnClickListener {

	final ImageFrameFragment fragment;

	ImageFrameCancelClickListener(final ImageFrameFragment_ViewBinding imageFrameFragment_ViewBinding, final ImageFrameFragment imageFrameFragment) {
		this.fragment = imageFrameFragment;
	}

	@Override
	public void doClick(final View view) {
		this.fragment.onBtnClick(view);
	}
}
