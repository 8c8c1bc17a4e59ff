package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

/**
 * Item clicks in the purchases list consume the purchase at the clicked position.
 */
class ConsumeItemClickListener implements com.chad.library.a.a.d_2.a_2 {
  final ConsumePurchasesFragment fragment;

  ConsumeItemClickListener(ConsumePurchasesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void a(com.chad.library.a.a.d_2 adapter, View view, int position) {
    fragment.presenter.consumePurchase(position);
  }
}
