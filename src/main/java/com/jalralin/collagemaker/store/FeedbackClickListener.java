/*
 * On a dialog click, opens a feedback email for the held fragment's activity with the subject
 * taken from the fragment's feedback_subject string.
 */
package com.jalralin.collagemaker.store;

import android.content.DialogInterface;

import com.jalralin.collagemaker.config.AppUtils;

import photocollage.photoeditor.photocollageeditor.R;

class FeedbackClickListener implements DialogInterface.OnClickListener {

    final FontStoreFragment fragment;

    FeedbackClickListener(FontStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the fragment's activity and resources at click time, so the fragment has to be
        // attached when the button is pressed; the second argument is passed as null.
        AppUtils.sendFeedbackEmail(fragment.getActivity(), null,
                fragment.getResources().getString(R.string.feedback_subject));
    }
}
