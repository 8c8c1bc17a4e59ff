/*
 * Confirm handler for leaving the editor without saving. It logs a tester line, closes
 * BaseMvpActivity's save dialog, and then passes the activity to AppExitManager.exit with the flag
 * true.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

import com.jalralin.baseutils.fileutils.LogUtils;

class BaseMvpSaveExitListener implements View.OnClickListener {
    final BaseMvpActivity activity;

    BaseMvpSaveExitListener(BaseMvpActivity baseMvpActivity) {
        this.activity = baseMvpActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        LogUtils.log("TesterLog-Save", "确认不保存并退出编辑页到首页");
        this.activity.dismissSaveDialog();
        AppExitManager.exit(this.activity, true);
    }
}
