/*
 * Debounced click handler from ErrInfoCodeFragment_ViewBinding that forwards a tap on the OK view
 * to ErrInfoCodeFragment.onClick, the same method the report listener calls.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ErrInfoOkClickListener extends DebouncingOnClickListener {
  final ErrInfoCodeFragment fragment;

  ErrInfoOkClickListener(ErrInfoCodeFragment_ViewBinding binding, ErrInfoCodeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClick(view);
  }
}
