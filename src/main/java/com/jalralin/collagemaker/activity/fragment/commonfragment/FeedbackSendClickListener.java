/*
 * Send handler for FeedbackFragment. It closes the dialog, then reads the EditText and passes the
 * text to AppUtils.sendFeedbackEmail with a subject built from the text length and a string
 * resource.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;
import android.widget.EditText;

import com.jalralin.collagemaker.config.AppUtils;

import photocollage.photoeditor.photocollageeditor.R;

class FeedbackSendClickListener implements View.OnClickListener {
  final FeedbackFragment fragment;
  final EditText editText;

  FeedbackSendClickListener(FeedbackFragment fragment, EditText editText) {
    this.fragment = fragment;
    this.editText = editText;
  }

  @Override
  public void onClick(View view) {
    fragment.dismissDialog();
    String feedbackText = editText.getText().toString();
    if (feedbackText != null) {
      // Example: the text "Nice app" gives a subject of "(8)" followed by the feedback_subject
      // string.
      AppUtils.sendFeedbackEmail(this.fragment.getActivity(), feedbackText, (new StringBuilder("(")).append(feedbackText.length()).append(")").append(fragment.context.getResources().getString(R.string.feedback_subject)).toString());
    }
  }
}
