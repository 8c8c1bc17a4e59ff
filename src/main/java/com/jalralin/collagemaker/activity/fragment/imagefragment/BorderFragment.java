/*
 * Runs the border panel, where two seekbars set corner radius and spacing and each change goes
 * straight to ImageBorderPresenter. updateDisplaySize works the other way: it reads the stored
 * radius, border or abnormity through ItemUtils and sets the bars and their labels to match. It
 * runs when the view is created and each time the fragment is shown again. For a template with
 * layout points, the radius row is hidden and the space bar sets an inverted abnormity value
 * instead of a border width.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.jalralin.collagemaker.appdata.AbnormityLayouts;
import com.jalralin.collagemaker.appdata.LayoutUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.presenter.ImageBorderPresenter;
import com.jalralin.collagemaker.mvp.view.ImageBorderView2;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class BorderFragment extends BaseAttachFragment<ImageBorderView2, ImageBorderPresenter> implements ImageBorderView2, OnSeekBarChangeListener
{
	/**
	 * Divisor used when turning the stored border into space-bar progress, and passed along with
	 * each border-width change; the constructor sets it to 10.
	 */
	protected float spaceScale;
	/**
	 * These view fields are package-private so BorderFragment_ViewBinding can assign them, and
	 * they are null after its unbind.
	 */
	LinearLayout mBorderLayout;
	TextView mBorderLevel;
	SeekBar mBorderSeekbar;
	TextView mSpaceLevel;
	SeekBar mSpaceSeekbar;

	public BorderFragment() {
		this.spaceScale = 10.0f;
	}

	@Override
	protected boolean shouldRestoreItemView() {
		return false;
	}

	@Override
	protected Rect createDisplayRect(final int left, final int top) {
		return null;
	}

	@Override
	public void onHiddenChanged(final boolean hidden) {
		if (!hidden) {
			this.updateDisplaySize();
		}
	}

	/**
	 * Routes each bar to the presenter. The radius bar sends progress / 100, so 35 becomes 0.35.
	 * fromUser is not checked, so setProgress calls made from updateDisplaySize also arrive here
	 * once the listeners are attached.
	 */
	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		if (seekBar == this.mBorderSeekbar) {
			this.mBorderLevel.setText(String.valueOf(progress));
			this.presenter.applyRadius(progress / 100.0f);
		}
		else if (seekBar == this.mSpaceSeekbar) {
			// Looks up the template again on every change, using the same test that
			// updateDisplaySize uses to pick the space scale.
			if (AbnormityLayouts.hasLayoutPoints(Preferences.getTemplateDrawableId(this.appContext, ItemUtils.getItemCount()))) {
				this.mSpaceLevel.setText(String.valueOf(progress));
				// Progress 50 gives 1 - 50 / 200 = 0.75, and progress 0 gives 1.0.
				this.presenter.applyAbnormity(1.0f - progress / 200.0f);
			}
			else {
				this.mSpaceLevel.setText(String.valueOf(progress));
				this.presenter.applyBorderWidth(progress, this.spaceScale);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onViewCreated(final View view, final Bundle bundle) {
		super.onViewCreated(view, bundle);
		CollageUtils.setAvenirBlackTypeface2(this.appContext, this.mBorderLevel);
		CollageUtils.setAvenirBlackTypeface2(this.appContext, this.mSpaceLevel);
		// Called before the listeners are attached, so the first setProgress calls do not push the
		// stored values back to the presenter.
		this.updateDisplaySize();
		this.mBorderSeekbar.setOnSeekBarChangeListener(this);
		this.mSpaceSeekbar.setOnSeekBarChangeListener(this);
	}

	public void updateDisplaySize() {
		final int templateDrawableId = Preferences.getTemplateDrawableId(this.appContext, ItemUtils.getItemCount());
		final boolean noBorder = AbnormityLayouts.hasLayoutPoints(templateDrawableId);
		// For templates with layout points, the radius row is hidden and its bar is left
		// unchanged.
		CollageUtils.setVisibleOrGone(this.mBorderLayout, !noBorder);
		if (!noBorder) {
			// Reverses applyRadius(progress / 100): a stored radius of 0.35 gives progress 35, and
			// the cast drops any fraction.
			final int borderProgress = (int)(ItemUtils.getCollageRadius(this.appContext) * 100.0f);
			this.mBorderSeekbar.setProgress(borderProgress);
			this.mBorderLevel.setText(String.valueOf(borderProgress));
		}
		int spaceProgress;
		// Abnormity layouts map spacing onto an inverted 0..200 scale
		if (AbnormityLayouts.hasLayoutPoints(templateDrawableId)) {
			// A stored abnormity of 0.75 gives 200 - 150 = 50, which onProgressChanged turns back
			// into 1 - 50 / 200 = 0.75.
			spaceProgress = (int)(200.0f - ItemUtils.getCollageAbnormity(this.appContext) * 200.0f);
		}
		else {
			// With the default spaceScale of 10, a stored border of 0.5 gives 0.5 * 100 / 10 = 5
			// after truncation.
			spaceProgress = (int)(ItemUtils.getCollageBorder(this.appContext) * 100.0f / this.spaceScale);
		}
		this.mSpaceSeekbar.setProgress(spaceProgress);
		this.mSpaceLevel.setText(String.valueOf(spaceProgress));
	}

	@Override
	protected ImageBorderPresenter createPresenter() {
		return new ImageBorderPresenter();
	}

	@Override
	protected String getLogTag() {
		return "BorderFragment";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_border_layout;
	}
}
