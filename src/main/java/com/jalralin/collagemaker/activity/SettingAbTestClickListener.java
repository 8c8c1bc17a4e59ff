/*
 * Dialog choice handler for SettingActivity that stores the picked value under the ABTestFlag key
 * in AbTestPrefs, replacing any earlier value.
 */
package com.jalralin.collagemaker.activity;

import android.content.DialogInterface;

import base.app.basic.helpers.AbTestPrefs;

class SettingAbTestClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

  SettingAbTestClickListener(SettingActivity clz) {
        activity = clz;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked item's index for a list dialog, or a negative button constant if a
        // dialog button was pressed.
        AbTestPrefs.putInt(activity, "ABTestFlag", which);
    }
}
