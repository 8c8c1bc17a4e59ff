/*
 * Saves each tick in a multi-choice dialog as a boolean preference keyed "EnableAdType" plus the
 * ad type at the clicked index.
 */
package com.jalralin.collagemaker.activity;

import android.content.DialogInterface;

import com.jalralin.collagemaker.appdata.Preferences;

class AdTypeChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    final SettingActivity activity;
    final String[] adTypes;

    AdTypeChoiceListener(SettingActivity activity, String[] adTypes) {
        this.activity = activity;
        this.adTypes = adTypes;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        // which indexes adTypes, so the array must follow the dialog's item order; e.g. which 1
        // with adTypes {"A","B"} writes EnableAdTypeB.
        Preferences.getPreferences(activity).edit().putBoolean("EnableAdType" + adTypes[which], isChecked).apply();
    }
}
