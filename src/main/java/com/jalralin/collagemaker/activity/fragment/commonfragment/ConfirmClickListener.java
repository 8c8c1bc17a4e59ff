/*
 * Dialog button listener that asks the owning permission dialog fragment to open the app's
 * settings, whichever button index it receives.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final StoragePermissionDialogFragment owner;

    ConfirmClickListener(StoragePermissionDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.openAppSettings();
    }
}
