/*
 * Tap handler built like the click listener beside it: debounced by Butter Knife, then the tapped
 * view goes to the fragment's onClickView.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImageMirrorTapListener extends DebouncingOnClickListener {
  final ImageMirrorFragment fragment;

  ImageMirrorTapListener(ImageMirrorFragment_ViewBinding binding, ImageMirrorFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    this.fragment.onClickView(view);
  }
}
