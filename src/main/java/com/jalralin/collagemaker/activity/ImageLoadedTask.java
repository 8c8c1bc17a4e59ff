package com.jalralin.collagemaker.activity;

/**
 * Success counterpart of OpenImageFailedTask: hands the decoded image to the crop view.
 */
class ImageLoadedTask implements Runnable {
    final ImageLoadTask task;

    ImageLoadedTask(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Only the task's activity is used; this runs its onImageLoaded callback.
        task.activity.onImageLoaded();
    }
}
