/*
 * Debounced click listener that sends each click on its bound view, together with that view, to
 * Mirror2DFragment.onClickView.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

class Mirror2DModeM8ClickListener extends butterknife.internal.DebouncingOnClickListener {
  final Mirror2DFragment fragment;

  Mirror2DModeM8ClickListener(Mirror2DFragment_ViewBinding fragment_ViewBinding,
      Mirror2DFragment mirror2DFragment) {
    this.fragment = mirror2DFragment;
  }

  @Override
  public void doClick(View view) {
    // Same target method as the M5, M6 and M7 listeners.
    fragment.onClickView(view);
  }
}
