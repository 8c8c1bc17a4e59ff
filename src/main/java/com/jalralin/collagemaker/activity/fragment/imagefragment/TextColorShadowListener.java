/*
 * Logs each change of the shadow switch and passes the new checked state to the presenter, which
 * turns the text shadow on or off.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.widget.CompoundButton;

import com.jalralin.baseutils.fileutils.LogUtils;

class TextColorShadowListener implements CompoundButton.OnCheckedChangeListener {
  private final TextColorPanel panel;

  TextColorShadowListener(TextColorPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    LogUtils.debug("TextColorPanel", "use Text Shadow : " + isChecked);
    panel.presenter
        .setShadowEnabled(isChecked);
  }
}
