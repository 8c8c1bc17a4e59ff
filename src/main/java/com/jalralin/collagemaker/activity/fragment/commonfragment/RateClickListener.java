/*
 * Handles the rate button: it dismisses the dialog, tags the root view with 1 so onDismiss skips
 * its rate-count rules, opens the app's store page for this package and records the app as rated.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.appdata.Preferences;

class RateClickListener implements View.OnClickListener {
    final Give5RateFragment fragment;

    RateClickListener(Give5RateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dismissDialog();
        this.fragment.rootView.setTag(Integer.valueOf(1));
        DimensionUtils.openAppInMarket(this.fragment.context, this.fragment.getActivity().getPackageName());
        Preferences.setRated(this.fragment.context, true);
    }
}
