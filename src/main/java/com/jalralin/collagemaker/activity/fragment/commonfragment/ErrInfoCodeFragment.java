package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.base.BaseDialogFragment;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Error dialog with an error code, shown when saving fails. OK closes it; report closes it and
 * opens ReportFragment with the message and the code. Arguments: "Key.Error.Message" and
 * "Key.Error.Code".
 */
public class ErrInfoCodeFragment extends BaseDialogFragment {

  TextView mTvMessage;
  private String message;
  private int errorCode;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_err_info_code_layout;
  }

  @Override
  public String getLogTag() {
    return "ErrInfoCodeFragment";
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Without arguments message stays null and errorCode stays 0; getInt also yields 0 when only
    // the code key is missing.
    if (getArguments() != null) {
      message = getArguments().getString("Key.Error.Message");
      errorCode = getArguments().getInt("Key.Error.Code");
    }
    // Example: message "Save failed" with code 3 shows "Save failed (3)".
    mTvMessage.setText(message + " (" + errorCode + ")");
  }


  /**
   * Click handler shared by the OK and report buttons wired in the view binding.
   */
  public void onClick(View view) {
    // The dialog closes on either button; the report dialog opens afterwards only for btn_report,
    // and only while an activity is attached.
    dismissDialog();
    if (view.getId() == R.id.btn_report && getActivity() != null) {
      Bundle args = new Bundle();
      args.putString("EXTRA_KEY_REPORT_MSG", message);
      args.putString("EXTRA_KEY_SUBJECT_MSG", "(" + errorCode + ")" + getString(R.string.feedback_subject));
      ((BaseDialogFragment) Fragment.instantiate(getActivity(), ReportFragment.class.getName(), args)).show(getActivity().getSupportFragmentManager());
    }
  }
}
