/*
 * Click handler for the cancel button of BaseMvpActivity's prompt to save before exiting. It
 * closes that prompt through the activity and writes a tester log line, leaving the activity open.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

import com.jalralin.baseutils.fileutils.LogUtils;

class BaseMvpCancelListener implements View.OnClickListener {
    final BaseMvpActivity activity;

    BaseMvpCancelListener(BaseMvpActivity baseMvpActivity) {
        this.activity = baseMvpActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.dismissSaveDialog();
        LogUtils.log("TesterLog-Save", "取消，关闭退出之前提示保存对话框");
    }
}
