/*
 * Not-now handler for ReportFragment. It toggles the soft keyboard with HIDE_NOT_ALWAYS, dismisses
 * the dialog, and then calls any extra not-now listener that the fragment's listenerHolder
 * supplies.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalralin.baseutils.fileutils.LogUtils;

class NotNowClickListener implements View.OnClickListener {
  final ReportFragment fragment;

  final InputMethodManager inputManager;

  NotNowClickListener(ReportFragment fragment, InputMethodManager inputManager) {
    this.fragment = fragment;
    this.inputManager = inputManager;
  }

  @Override
  public void onClick(View view) {
    LogUtils.log("TesterLog-Other", "点击Not Now取消发送Report按钮");
    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    fragment.dismissDialog();
    // Both the holder and its listener are optional; if either is null, the callback is skipped.
    if (fragment.listenerHolder != null && fragment.listenerHolder.getNotNowListener() != null) {
      fragment.listenerHolder.getNotNowListener().onClick(view);
    }
  }
}
