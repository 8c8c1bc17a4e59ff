/*
 * Click listener whose tap passes ConsumePurchasesFragment's own class to openFragment, which
 * hands it, with the host activity, to removeFragment.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

/**
 * Clicking closes the ConsumePurchasesFragment through the host activity.
 */
class ConsumeShowClickListener implements View.OnClickListener {
  final ConsumePurchasesFragment fragment;

  ConsumeShowClickListener(ConsumePurchasesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.openFragment(ConsumePurchasesFragment.class);
  }
}
