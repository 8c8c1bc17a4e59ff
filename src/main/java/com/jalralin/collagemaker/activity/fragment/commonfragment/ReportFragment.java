package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.base.BaseDialogFragment;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Report dialog: the user describes a problem and submit sends it by e-mail under reportSubject.
 * The text comes from the "EXTRA_KEY_REPORT_MSG" argument and the subject from
 * "EXTRA_KEY_SUBJECT_MSG". Submit stays disabled while the text is empty.
 */
public class ReportFragment extends BaseDialogFragment {

  EditText reportEditText;
  /**
   * Null when arguments are missing or carry no subject.
   */
  String reportSubject;
  /**
   * Stays null when the host does not implement ListenerHolder.
   */
  ListenerHolder listenerHolder;

  @Override
  protected int getLayoutId() {
    // Shares the feedback layout, so the same feedback_edit, submit_btn and not_now_btn ids must
    // exist.
    return R.layout.fragment_feedback_layout;
  }

  @Override
  public String getLogTag() {
    return "ReportFragment";
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A host that wants to know about "not now" implements ListenerHolder.
    if (context instanceof ListenerHolder) {
      listenerHolder = (ListenerHolder) context;
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    reportEditText = (EditText) view.findViewById(R.id.feedback_edit);
    TextView submitButton = (TextView) view.findViewById(R.id.submit_btn);
    TextView notNowButton = (TextView) view.findViewById(R.id.not_now_btn);
    // Without arguments the edit starts empty and reportSubject stays null.
    if (getArguments() != null) {
      reportSubject = getArguments().getString("EXTRA_KEY_SUBJECT_MSG");
      String reportMsg = getArguments().getString("EXTRA_KEY_REPORT_MSG");
      // A missing message leaves the field as the layout defines it.
      if (reportMsg != null) {
        reportEditText.setText(reportMsg);
      }
    }

    // Same disabled state that FeedbackTextWatcher sets for an empty text.
    if (reportEditText.getText().length() == 0) {
      submitButton.setClickable(false);
      submitButton.setEnabled(false);
      submitButton.setTextColor(Color.argb(66, 0, 0, 0));
    }
    reportEditText.addTextChangedListener(new FeedbackTextWatcher(this, submitButton));
    submitButton.setOnClickListener(new SubmitClickListener(this));
    // The input manager is fetched once here and handed to the not-now listener.
    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    notNowButton.setOnClickListener(new NotNowClickListener(this, inputManager));
  }

  /**
   * Supplies an extra action for the not-now button.
   */
  public interface ListenerHolder {
    /**
     * Implemented by the host activity, which onAttach detects.
     */
    View.OnClickListener getNotNowListener();
  }
}
