/*
 * Relays the first seek bar to the editor: user drags update the adjust progress, and releasing
 * the thumb calls onRelease.
 */
package com.jalralin.collagemaker.activity.base;

import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;

class FirstSeekBarListener implements SeekBarWithTextView.OnSeekChangeListener {
    final BaseFragment editor;

    FirstSeekBarListener(BaseFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onProgressChanged(SeekBarWithTextView seekBar, int progress, boolean fromUser) {
        // Changes made from code are ignored, so setting the bar programmatically does not alter
        // the adjustment.
        if (!fromUser) {
            return;
        }
        this.editor.setAdjustProgress(progress);
    }

    @Override
    public void onStartTracking(SeekBarWithTextView seekBar) {

    }

    @Override
    public void onStopTracking(SeekBarWithTextView seekBar) {
        this.editor.onRelease();
    }
}
