/*
 * Debounced click handler for the celebration screen's OK button, which hands the hosting activity
 * and the ProCelebrateFrament class to a helper.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

class ProCelebrateClickListener extends butterknife.internal.DebouncingOnClickListener {
  final ProCelebrateFrament fragment;

  ProCelebrateClickListener(ProCelebrateFrament_ViewBinding binding, ProCelebrateFrament f) {
    this.fragment = f;
  }

  @Override
  public void doClick(View v) {
      android.support.design.a.b_2.popFragment(fragment.activity, ProCelebrateFrament.class);
    }
}
