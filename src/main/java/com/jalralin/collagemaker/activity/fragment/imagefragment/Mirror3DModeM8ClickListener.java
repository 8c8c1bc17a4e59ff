/*
 * Passes each debounced click on 3D mirror mode M8 to the fragment's onClickView, so quick
 * repeated taps are handled only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class Mirror3DModeM8ClickListener extends DebouncingOnClickListener {
  final Mirror3DFragment fragment;

  Mirror3DModeM8ClickListener(Mirror3DFragment_ViewBinding binding, Mirror3DFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    this.fragment.onClickView(view);
  }
}
