/*
 * Debounced click forwarder for MainActivity. DebouncingOnClickListener drops clicks that come in
 * quick succession and calls doClick for the rest, which passes the view to onViewClicked.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MainHomeCollageClickListener extends DebouncingOnClickListener {

  final MainActivity target;

  MainHomeCollageClickListener(MainActivity_ViewBinding binding, MainActivity target) {
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onViewClicked(view);
  }
}
