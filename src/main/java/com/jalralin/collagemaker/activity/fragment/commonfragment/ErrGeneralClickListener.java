/*
 * Debounced click handler created by ErrGeneralFragment_ViewBinding. Any tap on the bound view
 * dismisses the ErrGeneralFragment dialog, whichever view was tapped.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ErrGeneralClickListener extends DebouncingOnClickListener {
  final ErrGeneralFragment fragment;

  ErrGeneralClickListener(ErrGeneralFragment_ViewBinding binding, ErrGeneralFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.dismissDialog();
  }
}
