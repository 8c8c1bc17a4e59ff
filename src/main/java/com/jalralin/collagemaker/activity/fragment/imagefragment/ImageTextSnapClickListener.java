/*
 * Passes each debounced click on the text snap button to the fragment's onClick, so quick repeated
 * taps are handled only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImageTextSnapClickListener extends DebouncingOnClickListener {
  final ImageTextFragment fragment;

  ImageTextSnapClickListener(ImageTextFragment_ViewBinding binding, ImageTextFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    this.fragment.onClick(view);
  }
}
