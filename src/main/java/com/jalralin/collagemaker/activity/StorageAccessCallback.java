/*
 * Handles the storage-access prompt opened from settings. Allow requests the storage permission
 * through PermissionUtils. Dismissing the prompt removes the STORE_AUTOSHOW extras from the
 * activity's intent.
 */
package com.jalralin.collagemaker.activity;

import com.jalralin.baseutils.fileutils.PermissionUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;

class StorageAccessCallback implements AllowStorageAccessFragment.StorageAccessListener {

    final SettingActivity activity;

    StorageAccessCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllowClicked() {
        PermissionUtils.requestStoragePermission(activity);
    }

    @Override
    public void onDismiss() {
        // Both keys are removed together, so neither auto-show extra is left on the intent after a
        // dismissal.
        if (activity.getIntent() != null) {
            activity.getIntent().removeExtra("STORE_AUTOSHOW_NAME");
            activity.getIntent().removeExtra("STORE_AUTOSHOW_TYPE");
        }
    }
}
