/*
 * A click handler for a share dialog: it closes the dialog first, then starts the system chooser
 * over the stored intent, titled with the share_to string.
 */
package com.jalralin.collagemaker.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Offers the prepared share intent to every app that can take it.
 */
class ShareWithOtherAppListener implements View.OnClickListener {
    final Activity activity;
    final Intent shareIntent;
    final Dialog dialog;

    ShareWithOtherAppListener(Activity activity, Intent shareIntent, Dialog dialog) {
        this.activity = activity;
        this.shareIntent = shareIntent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the chooser opens means the dialog is not left showing when the user
        // comes back, whether or not an app is found.
        this.dialog.dismiss();
        try {
            this.activity.startActivity(Intent.createChooser(this.shareIntent, this.activity.getString(R.string.share_to)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
