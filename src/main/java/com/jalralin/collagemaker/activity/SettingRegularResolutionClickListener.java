/*
 * Handler for the regular-resolution option in SettingActivity's resolution dialog. It saves
 * EnableHighResolution as false, checks the regular button and unchecks the high one, and closes
 * the dialog. It then relabels settings row 1 so the list shows the new choice.
 */
package com.jalralin.collagemaker.activity;

import android.app.Dialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;

import com.jalralin.collagemaker.appdata.Preferences;

import photocollage.photoeditor.photocollageeditor.R;

class SettingRegularResolutionClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final AppCompatRadioButton highResolutionButton;
    final AppCompatRadioButton regularResolutionButton;
    final Dialog dialog;

     /**
      * The buttons come in high-then-regular order, the same as in the high-resolution listener,
      * so the two handlers stay symmetric.
      */
     SettingRegularResolutionClickListener(SettingActivity settingActivity, AppCompatRadioButton appCompatRadioButton, AppCompatRadioButton appCompatRadioButton2, Dialog dialog) {
          activity = settingActivity;
          highResolutionButton = appCompatRadioButton;
          regularResolutionButton = appCompatRadioButton2;
          this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
         // apply() updates the preference in memory immediately and persists it in the background.
         Preferences.getPreferences(activity).edit().putBoolean("EnableHighResolution", false).apply();
          highResolutionButton.setChecked(false);
          regularResolutionButton.setChecked(true);
          dialog.dismiss();
          // The adapter row at index 1 gets the regular-resolution label, and notifyDataSetChanged
          // redraws the list.
          activity.mAdapter.getSettingItem(1).setDescription(activity.getString(R.string.regular_resolution));
          activity.mAdapter.notifyDataSetChanged();
    }
}
