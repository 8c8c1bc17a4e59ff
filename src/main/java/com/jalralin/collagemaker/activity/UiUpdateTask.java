package com.jalralin.collagemaker.activity;

/**
 * Posted work that shows a loading progress value on the editor's edit layout view.
 */
class UiUpdateTask implements Runnable {

    final ImageEditActivity activity;
    final int progress;

    UiUpdateTask(ImageEditActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        // The view may not exist yet, or any more, when the posted task runs. A null view just
        // skips this update.
        if (activity.mEditLayoutView != null) {
            activity.mEditLayoutView.setLoadingProgress(progress);
        }
    }
}
