/*
 * Uses ButterKnife's findRequiredViewAsType to fill the five BorderFragment view fields by id from
 * the inflated layout, and unbind clears them again. A view that is missing or has the wrong type
 * makes the lookup throw instead of leaving a field null.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class BorderFragment_ViewBinding implements Unbinder
{
	/**
	 * Set by the constructor and cleared by unbind; when it is null, the bindings are already
	 * gone.
	 */
	private BorderFragment borderFragment;

	public BorderFragment_ViewBinding(final BorderFragment borderFragment, final View view) {
		this.borderFragment = borderFragment;
		borderFragment.mBorderLevel = Utils.findRequiredViewAsType(view, R.id.border_text_level, "field 'mBorderLevel'", TextView.class);
		borderFragment.mBorderSeekbar = Utils.findRequiredViewAsType(view, R.id.border_seekbar, "field 'mBorderSeekbar'", SeekBar.class);
		borderFragment.mSpaceLevel = Utils.findRequiredViewAsType(view, R.id.space_text_level, "field 'mSpaceLevel'", TextView.class);
		borderFragment.mSpaceSeekbar = Utils.findRequiredViewAsType(view, R.id.space_seekbar, "field 'mSpaceSeekbar'", SeekBar.class);
		borderFragment.mBorderLayout = Utils.findRequiredViewAsType(view, R.id.border_layout, "field 'mBorderLayout'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		final BorderFragment borderFragment = this.borderFragment;
		// A second unbind throws rather than running silently, so each binding has to be released
		// exactly once.
		if (borderFragment == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.borderFragment = null;
		borderFragment.mBorderLevel = null;
		borderFragment.mBorderSeekbar = null;
		borderFragment.mSpaceLevel = null;
		borderFragment.mSpaceSeekbar = null;
		borderFragment.mBorderLayout = null;
	}
}
