/*
 * Passes each debounced click on the doodle screen's cancel button to the fragment's onViewClick,
 * so quick repeated taps are handled only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImageDoodleCancelClickListener extends DebouncingOnClickListener {
  final ImageDoodleFragment fragment;

  ImageDoodleCancelClickListener(ImageDoodleFragment_ViewBinding binding, ImageDoodleFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    this.fragment.onViewClick(view);
  }
}
