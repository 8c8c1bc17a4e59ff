/*
 * Dispatches taps in the settings list by setting id rather than row position: the adapter maps
 * the tapped position to an id, and each id runs one SettingActivity action. Ids 1 to 7 cover
 * language, save path, restore purchases, feedback, share, rate and privacy policy, and each logs
 * a "Click_Setting" event. Ids 9 to 12 call onItem9Click to onItem12Click without logging. Id 8
 * and unlisted ids do nothing.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PermissionUtils;
import com.jalralin.collagemaker.activity.adapter.SettingAdapter;
import com.jalralin.collagemaker.config.CollageUtils;

import photocollage.photoeditor.photocollageeditor.R;

class SettingActivityItemClickListener implements AdapterView.OnItemClickListener {

    final SettingActivity activity;

    SettingActivityItemClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SettingAdapter adapter = ((SettingAdapter) activity.mListView.getAdapter());
        // Because the switch is on the id, the adapter decides which rows exist and in what order;
        // e.g. if position 2 maps to id 4, feedback is sent.
        switch (adapter.getSettingId(i)) {
            case 1:
                activity.showLanguageDialog();
                CollageUtils.logSelectContent(activity, "Click_Setting", "Language");
                break;
            case 2:
                // Without storage permission the storage-access prompt is shown instead of the
                // path picker; the SavePath event is logged either way.
                if (PermissionUtils.hasStoragePermission(activity)) {
                    activity.selectSavePath();
                } else {
                    activity.showStorageAccess();
                }
                CollageUtils.logSelectContent(activity, "Click_Setting", "SavePath");
                break;
            case 3:
                activity.restorePurchases();
                CollageUtils.logSelectContent(activity, "Click_Setting", "Restore");
                break;
            case 4:
                activity.sendFeedback();
                CollageUtils.logSelectContent(activity, "Click_Setting", "Feedback");
                break;
            case 5:
                activity.shareApp();
                CollageUtils.logSelectContent(activity, "Click_Setting", "Share");
                break;
            case 6:
                // Here the event is logged before the action runs, not after as in the other
                // cases.
                CollageUtils.logSelectContent(activity, "Click_Setting", "Rate");
                activity.rateApp();
                break;
            case 7:
                LogUtils.log("TesterLog-Setting", "点击隐私政策");
                activity.showPrivacyPolicy(activity.getString(R.string.setting_privacypolicy_title));
                CollageUtils.logSelectContent(activity, "Click_Setting", "PrivacyPolicy");
                break;
            case 9:
                activity.onItem9Click();
                break;
            case 10:
                activity.onItem10Click();
                break;
            case 11:
                activity.onItem11Click();
                break;
            case 12:
                activity.onItem12Click();
                break;
        }
    }
}
