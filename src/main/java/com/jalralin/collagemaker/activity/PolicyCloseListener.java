/*
 * Close button handler for PolicyActivity. A click finishes the activity, returning to the screen
 * that launched it.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

class PolicyCloseListener implements View.OnClickListener {
    final PolicyActivity activity;

  PolicyCloseListener(PolicyActivity clz) {
        activity = clz;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        activity.finish();
    }
}
