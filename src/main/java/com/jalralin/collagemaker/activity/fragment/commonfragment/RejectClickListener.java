/*
 * Handles the reject button: it dismisses the dialog, tags the root view with 0 and applies the
 * same rate-count rules as Give5RateFragment.onDismiss.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import com.jalralin.collagemaker.appdata.Preferences;

class RejectClickListener implements View.OnClickListener {
    final Give5RateFragment fragment;

    RejectClickListener(Give5RateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dismissDialog();
        this.fragment.rootView.setTag(Integer.valueOf(0));
        int rateCount = Preferences.getRateCount(this.fragment.context);
        // Rate count 1 resets the saved count to -2 only once that count has reached 3; rate count
        // 2 marks the app rated; any other rate count changes nothing.
        if (rateCount == 1 && Preferences.getSavedCount(this.fragment.context) >= 3) {
            Preferences.setSavedCount(this.fragment.context, -2);
        } else if (rateCount == 2) {
            Preferences.setRated(this.fragment.context, true);
        }
    }
}
