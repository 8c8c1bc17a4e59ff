/*
 * Passes each debounced click on the collage grid's border button to the fragment's onClickView,
 * so quick repeated taps are handled only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImageCollageGridBorderClickListener extends DebouncingOnClickListener {
  final ImageCollageFragment fragment;

  ImageCollageGridBorderClickListener(ImageCollageFragment_ViewBinding binding, ImageCollageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    this.fragment.onClickView(view);
  }
}
