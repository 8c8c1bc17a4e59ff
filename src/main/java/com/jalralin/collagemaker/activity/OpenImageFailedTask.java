/*
 * Runs when the crop bitmap fails to load: shows the open-image-failed hint, then cancels the crop
 * on the activity reached through the ImageLoadTask.
 */
package com.jalralin.collagemaker.activity;

import com.jalralin.collagemaker.config.AppUtils;

import photocollage.photoeditor.photocollageeditor.R;

class OpenImageFailedTask implements Runnable {

    final ImageLoadTask task;

    OpenImageFailedTask(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showTextOnUiThread(task.activity, task.activity.getString(R.string.open_image_failed_hint));
        task.activity.cancelCrop();
    }
}
