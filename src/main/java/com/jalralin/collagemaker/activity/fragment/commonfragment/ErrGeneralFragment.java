/*
 * Error dialog that shows the text from the "Key.Error.Message" argument on the base dialog
 * layout.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.base.BaseDialogFragment;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Plain error dialog with one OK button. The message comes from the "Key.Error.Message" argument.
 */
public class ErrGeneralFragment extends BaseDialogFragment {

  /**
   * Filled by the generated binding during super.onViewCreated and set to null again on unbind.
   */
  TextView mTvMessage;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_err_general_layout;
  }

  @Override
  public String getLogTag() {
    return "ErrGeneralFragment";
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Without arguments the text view keeps whatever the layout sets.
    if (getArguments() != null) {
      mTvMessage.setText(getArguments().getString("Key.Error.Message"));
    }
  }
}
