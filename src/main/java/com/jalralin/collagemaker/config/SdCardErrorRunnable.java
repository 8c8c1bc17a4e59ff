/*
 * Carries a message and an error code to the UI thread and passes them, with the activity, to the
 * error dialog helper.
 */
package com.jalralin.collagemaker.config;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the storage error dialog for the save folder on the UI thread.
 */
class SdCardErrorRunnable implements Runnable {
    final String message;
    final Activity activity;
    final int errorCode;

    SdCardErrorRunnable(String message, Activity activity, int errorCode) {
        this.message = message;
        this.activity = activity;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // A finishing activity, or one that is not an AppCompatActivity, gets no dialog, and the
        // error is dropped without notice.
        if (this.activity instanceof AppCompatActivity && !this.activity.isFinishing()) {
            android.support.design.a.b_2.showErrorDialog((AppCompatActivity) this.activity, this.message, this.errorCode);
        }
    }
}
