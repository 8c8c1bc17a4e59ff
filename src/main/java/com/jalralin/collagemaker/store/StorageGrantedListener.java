/*
 * Callback for the storage-access prompt: on allow it requests storage permission for the given
 * detail fragment, and dismissing does nothing.
 */
package com.jalralin.collagemaker.store;

import com.jalralin.baseutils.fileutils.PermissionUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;

class StorageGrantedListener
    implements AllowStorageAccessFragment.StorageAccessListener
{

    final BaseStoreDetailFragment fragment;

    StorageGrantedListener(BaseStoreDetailFragment basestoredetailfragment)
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
        PermissionUtils.requestStoragePermission(fragment);
    }
}
