/*
 * Routes every click it receives to the text fragment's onAlignButtonClick, with no filtering and
 * no debouncing.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

class ImageTextViewListener implements View.OnClickListener {
  private final ImageTextFragment fragment;

  ImageTextViewListener(ImageTextFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment. onAlignButtonClick(v);
  }
}
