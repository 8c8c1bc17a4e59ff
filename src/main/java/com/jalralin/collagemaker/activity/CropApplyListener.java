/*
 * Click handler that tells the ImageCropActivity to apply its crop, then writes a log line under
 * the "TesterLog-Crop" tag.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

import com.jalralin.baseutils.fileutils.LogUtils;

class CropApplyListener implements View.OnClickListener {

    final ImageCropActivity activity;

    CropApplyListener(ImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.applyCrop();
        LogUtils.log("TesterLog-Crop", "点击应用Crop按钮");
    }
}
