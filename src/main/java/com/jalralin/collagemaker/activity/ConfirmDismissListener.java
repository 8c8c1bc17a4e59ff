/*
 * Dialog button handler that only dismisses the dialog; the SettingActivity argument is not kept.
 */
package com.jalralin.collagemaker.activity;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnClickListener {

    ConfirmDismissListener(SettingActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
