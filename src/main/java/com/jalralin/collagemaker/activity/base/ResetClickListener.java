package com.jalralin.collagemaker.activity.base;

import android.view.View;

/**
 * Clears all adjustments when the reset control is clicked.
 */
class ResetClickListener implements View.OnClickListener {
    final BaseFragment editor;

    ResetClickListener(BaseFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        BaseFragment.resetAdjustments(this.editor);
    }
}
