/*
 * Click handler that dismisses the FeedbackFragment dialog on any tap, without reading or sending
 * the typed text.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

class FeedbackCloseClickListener implements View.OnClickListener {
  final FeedbackFragment fragment;

  FeedbackCloseClickListener(FeedbackFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.dismissDialog();
  }
}
