/*
 * Answers the storage access prompt for a store fragment. onAllowClicked passes the fragment's
 * activity, cast to AppCompatActivity, to b_2.openAppSettings, and onDismiss does nothing. The
 * cast requires the host activity to be an AppCompatActivity.
 */
package com.jalralin.collagemaker.store;

import android.support.v7.app.AppCompatActivity;

import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;

class StorageAppSettingsCallback implements AllowStorageAccessFragment.StorageAccessListener {
  final com.jalralin.collagemaker.store.BaseStoreFragment fragment;

  StorageAppSettingsCallback(com.jalralin.collagemaker.store.BaseStoreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onDismiss() {
  }

  @Override
  public void onAllowClicked() {
    android.support.design.a.b_2.openAppSettings((AppCompatActivity) fragment.getActivity());
  }
}
