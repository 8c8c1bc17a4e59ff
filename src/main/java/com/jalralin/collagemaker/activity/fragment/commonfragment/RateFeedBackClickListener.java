/*
 * Single click handler shared by the rating dialog's two buttons, choosing its action by view id.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.jalralin.collagemaker.activity.base.BaseDialogFragment;
import com.jalralin.collagemaker.appdata.Preferences;

import photocollage.photoeditor.photocollageeditor.R;

class RateFeedBackClickListener implements View.OnClickListener {
    final RateFeedBackFragment fragment;

    RateFeedBackClickListener(RateFeedBackFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        // Rejecting only closes the dialog. Sending feedback also stores the rated flag before the
        // feedback dialog is shown, and any other id is ignored.
        if (v.getId() == R.id.reject_btn) {
            fragment.dismissDialog();
        } else if (v.getId() == R.id.send_feedback_btn) {
            fragment.dismissDialog();
            Preferences.setRated(fragment.context, true);
            ((BaseDialogFragment) Fragment.instantiate(fragment.context, FeedbackFragment.class.getName(), null)).show(fragment.getActivity().getSupportFragmentManager());
        }
    }
}
