/*
 * Listener for the storage prompt shown by BaseStoreFragment: tapping allow asks the system for
 * storage permission on behalf of that fragment, and dismissing does nothing.
 */
package com.jalralin.collagemaker.store;

import com.jalralin.baseutils.fileutils.PermissionUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;

class StoragePermissionRequestCallback implements AllowStorageAccessFragment.StorageAccessListener {
    final BaseStoreFragment fragment;

    StoragePermissionRequestCallback(BaseStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAllowClicked() {
        PermissionUtils.requestStoragePermission(this.fragment);
    }

    @Override
    public void onDismiss() {
    }
}
