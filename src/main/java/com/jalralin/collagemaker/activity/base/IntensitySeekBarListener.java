/*
 * Maps the intensity seek bar onto the editor's image adjuster, and calls onRelease when the user
 * lets go.
 */
package com.jalralin.collagemaker.activity.base;

import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;

class IntensitySeekBarListener implements SeekBarWithTextView.OnSeekChangeListener {
    final BaseFragment editor;

    IntensitySeekBarListener(BaseFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onProgressChanged(SeekBarWithTextView seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        // Progress is divided by 100, so 75 becomes an intensity of 0.75; changes not made by the
        // user were already skipped above.
        this.editor.imageAdjuster.setIntensity(((float) progress) / 100.0f);
    }

    @Override
    public void onStartTracking(SeekBarWithTextView seekBar) {

    }

    @Override
    public void onStopTracking(SeekBarWithTextView seekBar) {
        this.editor.onRelease();
    }
}
