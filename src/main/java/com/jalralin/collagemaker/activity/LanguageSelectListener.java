/*
 * Applies a language picked in a dialog. It dismisses the dialog, logs the choice, saves and
 * applies the index through LanguageUtils, then restarts the settings screen.
 */
package com.jalralin.collagemaker.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.config.LanguageUtils;

class LanguageSelectListener implements DialogInterface.OnClickListener {

    final SettingActivity activity;

    LanguageSelectListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        LogUtils.log("TesterLog-Setting", "选中的语言：" +
                LanguageUtils.getLanguage(Math.min(which, LanguageUtils.getLanguages().length - 1)));
        LanguageUtils.saveLanguage(activity, which);
        LanguageUtils.applyLanguage(activity, which);
        // Finishes and relaunches the same activity class so its views are rebuilt in the new
        // language.
        Intent intent = new Intent(activity, activity.getClass());
        activity.finish();
        activity.startActivity(intent);
    }
}
