/*
 * Forwards snap switch changes to the panel's setSnapEnabled. When the panel's flag is off, the
 * change is not forwarded and only turns the flag back on.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.widget.CompoundButton;

class TextSnapCheckListener implements CompoundButton.OnCheckedChangeListener {
  private final TextSnapPanel panel;

  TextSnapCheckListener(TextSnapPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Clearing the flag before changing the switch from code suppresses exactly one callback; the
    // callbacks after that are forwarded again.
    if (!panel.snapListenerEnabled) {
      panel.snapListenerEnabled = true;
    } else {
      panel.setSnapEnabled(isChecked);
    }
  }
}
