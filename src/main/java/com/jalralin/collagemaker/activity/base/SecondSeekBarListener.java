/*
 * Feeds the second seek bar into the editor's tint intensity while the user drags, and calls
 * onRelease when tracking stops.
 */
package com.jalralin.collagemaker.activity.base;

import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;

class SecondSeekBarListener implements SeekBarWithTextView.OnSeekChangeListener {
    final BaseFragment editor;

    SecondSeekBarListener(BaseFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onProgressChanged(SeekBarWithTextView seekBar, int progress, boolean fromUser) {
        // Changes not made by the user are ignored, so setting the bar from code does not change
        // the tint.
        if (!fromUser) {
            return;
        }
        this.editor.setTintIntensity(progress);
    }

    @Override
    public void onStartTracking(SeekBarWithTextView seekBar) {

    }

    @Override
    public void onStopTracking(SeekBarWithTextView seekBar) {
        this.editor.onRelease();
    }
}
