/*
 * Click handler that only dismisses BaseMvpActivity's save dialog, with no logging and no exit,
 * unlike the cancel and save-exit listeners.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

class BaseMvpClickListener implements View.OnClickListener {
    final BaseMvpActivity activity;

    BaseMvpClickListener(BaseMvpActivity baseMvpActivity) {
        this.activity = baseMvpActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.dismissSaveDialog();
    }
}
