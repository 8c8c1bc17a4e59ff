/*
 * Logs each change of the outline switch and passes the new checked state to the presenter, which
 * turns the text outline on or off.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.widget.CompoundButton;

import com.jalralin.baseutils.fileutils.LogUtils;

class TextColorOutlineListener implements CompoundButton.OnCheckedChangeListener {
  private final TextColorPanel panel;

  TextColorOutlineListener(TextColorPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    LogUtils.debug("TextColorPanel", "use Text Outline : " + isChecked);
    panel.presenter.setOutlineEnabled(isChecked);
  }
}
