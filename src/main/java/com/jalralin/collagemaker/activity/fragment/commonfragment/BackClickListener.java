/*
 * Debounced click handler created by WelcomeSubFragment_ViewBinding that forwards a tap on the
 * back button to the fragment's shared onClick.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BackClickListener extends DebouncingOnClickListener {
  final WelcomeSubFragment fragment;

  BackClickListener(WelcomeSubFragment_ViewBinding binding, WelcomeSubFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClick(view);
  }
}
