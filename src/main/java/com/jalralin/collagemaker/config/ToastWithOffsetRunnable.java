package com.jalralin.collagemaker.config;

import android.app.Activity;

/**
 * Shows the shared toast with a bottom offset on the UI thread.
 */
class ToastWithOffsetRunnable implements Runnable {
    final Activity activity;
    final String text;
    final int duration;
    final int offset;

    ToastWithOffsetRunnable(Activity activity, String text, int duration, int offset) {
        this.activity = activity;
        this.text = text;
        this.duration = duration;
        this.offset = offset;
    }

    @Override
    public void run() {
        // Text, duration and offset are handed to AppUtils unchanged.
        AppUtils.showToastWithOffset(this.text, this.duration, this.offset);
    }
}
