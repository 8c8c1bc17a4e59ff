package com.jalralin.collagemaker.activity;

import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;

/**
 * Allow tap hands off to b_2.openAppSettings with the activity; dismissing does nothing.
 */
class StorageSettingsCallback implements AllowStorageAccessFragment.StorageAccessListener {

    final SettingActivity activity;

    StorageSettingsCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllowClicked() {
        android.support.design.a.b_2.openAppSettings(activity);
    }

    @Override
    public void onDismiss() {

    }
}
