/*
 * Back button handler for SettingActivity. It writes a tester log line and then delegates to the
 * activity's goBack.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

import com.jalralin.baseutils.fileutils.LogUtils;

class SettingBackClickListener implements View.OnClickListener {
    final SettingActivity activity;

  SettingBackClickListener(SettingActivity clz) {
        activity = clz;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        LogUtils.log("TesterLog-Setting", "点击Back按钮");
        activity.goBack();
    }
}
