/*
 * Passes each debounced click on the background list's cancel button to the fragment's onClick, so
 * quick repeated taps reach the fragment only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImageBgListCancelClickListener extends DebouncingOnClickListener {
  final ImageBgListFragment fragment;

  ImageBgListCancelClickListener(ImageBgListFragment_ViewBinding binding, ImageBgListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    this.fragment.onClick(view);
  }
}
