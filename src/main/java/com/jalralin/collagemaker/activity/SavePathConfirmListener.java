package com.jalralin.collagemaker.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Stores the folder typed into the save path dialog; an empty entry leaves the path unchanged.
 */
class SavePathConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;
    final EditText pathInput;

    SavePathConfirmListener(SettingActivity activity, EditText pathInput) {
        this.activity = activity;
        this.pathInput = pathInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Surrounding spaces are dropped before the check, so an entry of only spaces counts as
        // empty and the stored folder stays.
        String path = pathInput.getText().toString().trim();
        if (!TextUtils.isEmpty(path)) {
            activity.setSavePath(path);
        }
        // The dialog closes either way, even when setSavePath then refuses a folder it cannot
        // create.
        dialog.dismiss();
    }
}
