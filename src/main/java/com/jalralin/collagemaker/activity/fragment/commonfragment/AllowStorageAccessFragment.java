package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Full-screen prompt shown after storage access was denied. The allow button hands over to the
 * listener (ask again or open the settings page); close only dismisses the prompt.
 */
public class AllowStorageAccessFragment extends BaseFragment implements View.OnClickListener {

  View mBtnOK;
  AppCompatImageView mBtnClose;
  /**
   * While this is null, both buttons only remove the prompt.
   */
  private StorageAccessListener listener;

  public void setStorageAccessListener(StorageAccessListener listener) {
    this.listener = listener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_allow_storage_access_layout;
  }

  @Override
  protected String getTagName() {
    return "AllowStorageAccessFragment";
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mBtnOK.setOnClickListener(this);
    mBtnClose.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // The prompt is removed first, so the listener may open another screen or the system dialog.
    android.support.design.a.b_2.removeFragment(activity, AllowStorageAccessFragment.class);
    if (listener == null) {
      return;
    }
    // Clicks are matched by view id. A click from any other view removes the prompt without
    // calling the listener.
    if (v.getId() == R.id.btn_allow_storage_access) {
      listener.onAllowClicked();
    } else if (v.getId() == R.id.btn_close) {
      listener.onDismiss();
    }
  }

  /**
   * Callbacks of the storage prompt: allow asks for access again or opens the settings page,
   * dismiss is the close button.
   */
  public interface StorageAccessListener {
    void onAllowClicked();

    void onDismiss();
  }
}
