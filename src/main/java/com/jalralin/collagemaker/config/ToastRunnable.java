/*
 * A Runnable wrapper that lets a toast built on another thread be shown wherever the runnable is
 * run; the activity is the toast's context.
 */
package com.jalralin.collagemaker.config;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a short toast on the UI thread.
 */
class ToastRunnable implements Runnable {
    final Activity activity;
    final String text;

    ToastRunnable(Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, this.text, Toast.LENGTH_SHORT).show();
    }
}
