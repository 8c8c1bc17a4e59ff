/*
 * Adapter item click handler for ConsumePurchasesFragment that passes the tapped row position
 * straight to the fragment's presenter as the purchase to consume.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

class ConsumeItemClickListener implements BaseQuickAdapter.OnItemClickListener {
  final ConsumePurchasesFragment fragment;

  ConsumeItemClickListener(ConsumePurchasesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    fragment.presenter.consumePurchase(position);
  }
}
