/*
 * Stores the tapped view's Drawable tag as the panel's selected drawable, then refreshes the
 * selection marks with true.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalralin.collagemaker.activity.widget.ColorCircleView;

class TextBackgroundDrawableListener implements View.OnClickListener {
  private final TextBackgroundPanel panel;

  TextBackgroundDrawableListener(TextBackgroundPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View view) {
    Drawable tag = (Drawable) view.getTag();
    panel.selectedDrawable = tag;
    // Only ColorCircleView items apply a gradient, using that view's offset. For any other view
    // the stored drawable and the selection still change.
    if (view instanceof ColorCircleView) {
      panel.presenter.applyGradient(
          ((ColorCircleView) view).getOffset());
    }
    panel.refreshSelection(true);
  }
}
