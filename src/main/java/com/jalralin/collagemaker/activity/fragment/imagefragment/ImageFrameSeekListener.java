/*
 * Turns the frame panel's seekbar into one of two actions. When a frame is selected (selectedIndex
 * > 0), it sets the frame ratio. Otherwise it sets a zoom ratio computed by the presenter. Changes
 * that do not come from the user are logged and then ignored. The touch start and stop callbacks
 * only log.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.util.Log;
import android.widget.SeekBar;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import base.app.basic.helpers.AbTestPrefs;

class ImageFrameSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ImageFrameFragment fragment;

	ImageFrameSeekListener(final ImageFrameFragment imageFrameFragment) {
		this.fragment = imageFrameFragment;
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		Log.e("Progress", "Progress:" + progress);
		// Progress set from code is ignored, so syncing the bar never reapplies a ratio.
		if (!fromUser) {
			return;
		}
		if (this.fragment.selectedIndex > 0) {
			AbTestPrefs.log("调整Frame大小：", progress, "TesterLog-Frame");
			// Maps progress linearly from 0.5 upward: 0 gives 0.5, 20 gives 1.0 and 40 gives 1.5.
			this.fragment.frameRatio = progress * 1.0f / 40.0f + 0.5f;
			this.fragment.presenter.changeFrameStatus(this.fragment.selectedIndex, this.fragment.frameRatio);
		}
		else {
			final float ratioOf = this.fragment.presenter.getRatioOf(progress);
			// With main item mode 7, the ratio is computed and logged but not applied.
			if (ItemUtils.getMainItemMode() != 7) {
				this.fragment.presenter.changeZoomIn(ratioOf, true);
			}
			LogUtils.log("TesterLog-Fit", "调节Fit缩放拖动条：" + ratioOf);
		}
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
		if (this.fragment.selectedIndex > 0) {
			LogUtils.log("TesterLog-Frame", "开始调整Frame大小");
		}
		else {
			LogUtils.log("TesterLog-Frame", "开始调整InstaSize");
		}
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		if (this.fragment.selectedIndex > 0) {
			LogUtils.log("TesterLog-Frame", "结束调整Frame大小");
		}
		else {
			LogUtils.log("TesterLog-Frame", "结束调整InstaSize");
		}
	}
}
