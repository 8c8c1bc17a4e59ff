/*
 * Takes the color int from the tapped view's tag, stores it as the panel's selected color, applies
 * it through the presenter, and refreshes the selection marks with false.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

class TextBackgroundColorListener implements View.OnClickListener {
  private final TextBackgroundPanel panel;

  TextBackgroundColorListener(TextBackgroundPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View view) {
    Integer tag = (Integer) view.getTag();
    panel.selectedColor = tag;
    panel.presenter.applyColor(tag);
    panel.refreshSelection(false);
  }
}
