package com.jalralin.collagemaker.activity.base;

import android.view.View;

/**
 * Closes the tint panel when its apply control is clicked.
 */
class ResetClickListener implements View.OnClickListener {
    final BaseFragment editor;

    ResetClickListener(BaseFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        this.editor.showTintLayout();
    }
}
