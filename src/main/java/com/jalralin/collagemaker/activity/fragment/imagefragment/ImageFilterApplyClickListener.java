/*
 * Passes a debounced click to ImageFilterFragment.onClickBtnApply along with the clicked view;
 * DebouncingOnClickListener drops clicks repeated in quick succession.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImageFilterApplyClickListener extends DebouncingOnClickListener {

	final ImageFilterFragment fragment;

	ImageFilterApplyClickListener(final ImageFilterFragment_ViewBinding imageFilterFragment_ViewBinding, final ImageFilterFragment imageFilterFragment) {
		this.fragment = imageFilterFragment;
	}

	@Override
	public void doClick(final View view) {
		this.fragment.onClickBtnApply(view);
	}
}
