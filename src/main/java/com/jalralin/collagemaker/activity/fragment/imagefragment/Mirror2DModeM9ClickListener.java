/*
 * Passes each debounced click on 2D mirror mode M9 to the fragment's onClickView, so quick
 * repeated taps are handled only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class Mirror2DModeM9ClickListener extends DebouncingOnClickListener {
  final Mirror2DFragment fragment;

  Mirror2DModeM9ClickListener(Mirror2DFragment_ViewBinding binding, Mirror2DFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    this.fragment.onClickView(view);
  }
}
