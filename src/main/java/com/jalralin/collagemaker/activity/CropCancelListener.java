/*
 * Click handler that tells the ImageCropActivity to cancel its crop, then writes a log line under
 * the "TesterLog-Crop" tag.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

import com.jalralin.baseutils.fileutils.LogUtils;

class CropCancelListener implements View.OnClickListener {

    final ImageCropActivity activity;

    CropCancelListener(ImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.cancelCrop();
        LogUtils.log("TesterLog-Crop", "点击取消Crop按钮");
    }
}
