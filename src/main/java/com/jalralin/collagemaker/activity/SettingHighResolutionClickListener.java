/*
 * Handler for the high-resolution option in SettingActivity's resolution dialog. It saves
 * EnableHighResolution as true, checks the high button and unchecks the regular one, and closes
 * the dialog. It then relabels settings row 1 so the list shows the new choice.
 */
package com.jalralin.collagemaker.activity;

import android.app.Dialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;

import com.jalralin.collagemaker.appdata.Preferences;

import photocollage.photoeditor.photocollageeditor.R;

class SettingHighResolutionClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final AppCompatRadioButton highResolutionButton;
    final AppCompatRadioButton regularResolutionButton;
    final Dialog dialog;

     /**
      * The second radio argument is the regular-resolution button, in the same order as the
      * regular counterpart listener.
      */
     SettingHighResolutionClickListener(SettingActivity settingActivity, AppCompatRadioButton appCompatRadioButton, AppCompatRadioButton appCompatRadioButton2, Dialog dialog) {
          activity = settingActivity;
          highResolutionButton = appCompatRadioButton;
          regularResolutionButton = appCompatRadioButton2;
          this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
         // apply() updates the preference in memory at once and writes it to disk in the
         // background.
         Preferences.getPreferences(activity).edit().putBoolean("EnableHighResolution", true).apply();
          highResolutionButton.setChecked(true);
          regularResolutionButton.setChecked(false);
          dialog.dismiss();
          // The adapter row at index 1 gets the high-resolution label, and notifyDataSetChanged
          // redraws the list to show it.
          activity.mAdapter.getSettingItem(1).setDescription(activity.getString(R.string.high_resolution));
          activity.mAdapter.notifyDataSetChanged();
    }
}
