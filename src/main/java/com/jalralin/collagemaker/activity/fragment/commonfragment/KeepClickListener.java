/*
 * Debounced click handler from WelcomeSubFragment_ViewBinding that sends a tap on the keep view to
 * the fragment's shared onClick.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class KeepClickListener extends DebouncingOnClickListener {
  final WelcomeSubFragment fragment;

  KeepClickListener(WelcomeSubFragment_ViewBinding binding, WelcomeSubFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClick(view);
  }
}
