/*
 * Passes a debounced click to Mirror2DFragment.onClickView along with the clicked view; all mode
 * listeners share that method, so the view tells them apart.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class Mirror2DModeM2ClickListener extends DebouncingOnClickListener {

	final Mirror2DFragment fragment;

	Mirror2DModeM2ClickListener(final Mirror2DFragment_ViewBinding innerBinding, final Mirror2DFragment targetFragment) {
		this.fragment = targetFragment;
	}

	@Override
	public void doClick(final View view) {
		this.fragment.onClickView(view);
	}
}
