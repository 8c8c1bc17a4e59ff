/*
 * Sends a click on its view to the file selector's onBackPressed, so the click behaves like the
 * system back button.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final FileSelectorActivity activity;

    BackClickListener(FileSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
