/*
 * Runnable that advances the save progress bar and its percentage label to the given value. A
 * value not above the current progress is ignored, e.g. 40 after 55 changes nothing, so the
 * display never moves backwards.
 */
package com.jalralin.collagemaker.activity;

class SaveProgressUpdater implements Runnable {

    final BaseResultActivity activity;
    final int progress;

    SaveProgressUpdater(BaseResultActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (progress > activity.mSaveProgressBar.getProgress()) {
            activity.mSaveProgressBar.setProgress(progress);
            activity.mSaveCompleteTV.setText(progress + "%");
        }
    }
}
