/*
 * Callback for the storage-access prompt: on allow it opens the app's system settings from the
 * detail fragment's activity instead of requesting permission. Dismissing does nothing, and the
 * activity must be an AppCompatActivity for the cast to work.
 */
package com.jalralin.collagemaker.store;

import android.support.v7.app.AppCompatActivity;

import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;

class StorageSettingsListener
    implements AllowStorageAccessFragment.StorageAccessListener
{

    final BaseStoreDetailFragment fragment;

    StorageSettingsListener(BaseStoreDetailFragment basestoredetailfragment)
    {
        fragment = basestoredetailfragment;
    }

    @Override
    public void onDismiss()
    {
    }

    @Override
    public void onAllowClicked()
    {
        android.support.design.a.b_2.openAppSettings((AppCompatActivity)fragment.getActivity());
    }
}
