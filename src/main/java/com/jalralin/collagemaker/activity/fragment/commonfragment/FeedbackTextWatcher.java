/*
 * Enables a TextView only while the watched ReportFragment input holds text. The view is shown in
 * the app's common green while active and in translucent black while empty.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import photocollage.photoeditor.photocollageeditor.R;

class FeedbackTextWatcher implements TextWatcher {
  final ReportFragment owner;
  final TextView textView;

  FeedbackTextWatcher(ReportFragment owner, TextView textView) {
    this.owner = owner;
    this.textView = textView;
  }

  @Override
  public void afterTextChanged(Editable editable) {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    String text = s.toString();
    if (text != null) {
      // Any non-empty text counts as content here, even a single space.
      if (text.length() > 0) {
        textView.setClickable(true);
        textView.setEnabled(true);
        textView.setTextColor(owner.context.getResources().getColor(R.color.common_green_color));
      } else {
        textView.setClickable(false);
        textView.setEnabled(false);
        // Alpha 66 out of 255 on black is about 26 percent opacity, which greys out the disabled
        // view.
        textView.setTextColor(Color.argb(66, 0, 0, 0));
      }
    }
  }
}
