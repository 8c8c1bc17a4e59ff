/*
 * Click handler for the FeedbackFragment buttons. It dismisses the dialog when the tapped view is
 * the not-now or the submit button, and taps on any other view do nothing.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import photocollage.photoeditor.photocollageeditor.R;

class FeedbackButtonClickListener implements View.OnClickListener {
  final FeedbackFragment fragment;

  FeedbackButtonClickListener(FeedbackFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.not_now_btn) {
      fragment.dismissDialog();
    } else if (v.getId() == R.id.submit_btn) {
      fragment.dismissDialog();
    }
  }
}
