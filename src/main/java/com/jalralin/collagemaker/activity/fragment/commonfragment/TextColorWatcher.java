/*
 * Enables a TextView only while the watched FeedbackFragment input is non-empty. The view is shown
 * in teal rgb(29, 233, 182) while active and in translucent black while empty.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class TextColorWatcher implements TextWatcher {
  final TextView textView;

  TextColorWatcher(FeedbackFragment fragment, TextView textView) {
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
    // The check runs on every edit, so deleting the last character disables the view at once.
    if (text != null) {
      if (text.length() > 0) {
        textView.setClickable(true);
        textView.setEnabled(true);
        textView.setTextColor(Color.rgb(29, 233, 182));
      } else {
        textView.setClickable(false);
        textView.setEnabled(false);
        // Alpha 66 out of 255 gives black at about 26 percent opacity for the disabled look.
        textView.setTextColor(Color.argb(66, 0, 0, 0));
      }
    }
  }
}
