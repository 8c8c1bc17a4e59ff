package com.jalralin.collagemaker.activity;

import com.jalralin.baseutils.fileutils.PermissionUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;

/**
 * The picker's storage prompt: its allow button asks for the permission the photo list needs;
 * closing it leaves the picker.
 */
class SelectorStorageAccessListener implements AllowStorageAccessFragment.StorageAccessListener {

    final ImageSelectorActivity activity;

    SelectorStorageAccessListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllowClicked() {
        // This only asks. The answer arrives later through the activity's permission result, and
        // nothing here waits for it.
        PermissionUtils.requestStoragePermission(activity);
    }

    @Override
    public void onDismiss() {
        // Closing the prompt without access ends the picker, because it has no photos it can list.
        activity.finish();
    }
}
