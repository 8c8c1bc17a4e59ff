/*
 * Handles the two ReportFragment buttons. Submit closes the dialog, toggles the keyboard and
 * emails the report text with a subject built from its length and the fragment's reportSubject.
 * Not-now only toggles the keyboard and closes the dialog.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalralin.collagemaker.config.AppUtils;

import photocollage.photoeditor.photocollageeditor.R;

class SubmitClickListener implements View.OnClickListener {
  final ReportFragment fragment;

  SubmitClickListener(ReportFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    InputMethodManager systemService = (InputMethodManager) fragment.context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (v.getId() == R.id.submit_btn) {
      fragment.dismissDialog();
      systemService.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      String feedbackText = this.fragment.reportEditText.getText().toString();
      // No email is sent when reportSubject is null or empty, even if text was typed; the dialog
      // is already closed by then.
      if (feedbackText != null && !TextUtils.isEmpty(this.fragment.reportSubject)) {
        // Example: the text "crash on save" (13 characters) with the subject "Report" gives the
        // email subject "(13)Report".
        AppUtils.sendFeedbackEmail(this.fragment.getActivity(), feedbackText, (new StringBuilder("(")).append(feedbackText.length()).append(")").append(this.fragment.reportSubject).toString());
      }
    } else if (v.getId() == R.id.not_now_btn) {
      systemService.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      fragment.dismissDialog();
    }
  }
}
