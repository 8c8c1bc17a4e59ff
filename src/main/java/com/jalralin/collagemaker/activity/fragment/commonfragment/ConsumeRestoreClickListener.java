/*
 * Click handler that asks the ConsumePurchasesFragment presenter to restore purchases on every tap
 * of its view.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

class ConsumeRestoreClickListener implements View.OnClickListener {
  final ConsumePurchasesFragment fragment;

  ConsumeRestoreClickListener(ConsumePurchasesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.presenter.restorePurchases();
  }
}
