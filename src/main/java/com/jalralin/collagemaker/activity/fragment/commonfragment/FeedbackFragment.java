package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.base.BaseDialogFragment;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Feedback dialog: the typed text is sent by e-mail through AppUtils.sendFeedbackEmail. Submit
 * stays disabled while the text is empty, so empty feedback is never sent.
 */
public class FeedbackFragment extends BaseDialogFragment {

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_feedback_layout;
  }

  @Override
  public String getLogTag() {
    return "FeedbackFragment";
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    EditText feedbackEdit = (EditText) view.findViewById(R.id.feedback_edit);
    // Submit and not-now are cast to TextView, so the layout must declare a TextView or a subclass
    // for both.
    TextView submitButton = (TextView) view.findViewById(R.id.submit_btn);
    TextView notNowButton = (TextView) view.findViewById(R.id.not_now_btn);

    // Same disabled state that TextColorWatcher sets for an empty text.
    submitButton.setClickable(false);
    submitButton.setEnabled(false);
    // Alpha 66 of 255 draws black at about a quarter opacity as the disabled look.
    submitButton.setTextColor(Color.argb(66, 0, 0, 0));
    feedbackEdit.addTextChangedListener(new TextColorWatcher(this, submitButton));
    // Submit's listener is set while the button is disabled; it gets clicks only after the watcher
    // enables it.
    submitButton.setOnClickListener(new FeedbackSendClickListener(this, feedbackEdit));
    notNowButton.setOnClickListener(new FeedbackButtonClickListener(this));
  }
}
