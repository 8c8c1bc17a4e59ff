/*
 * Runs the settings screen as a list whose row clicks go to SettingActivityItemClickListener. That
 * listener calls the package-private action methods here. Most actions open a dialog whose
 * listener calls back into this activity; for example, the save path dialog ends in setSavePath. A
 * storage permission grant opens the save path dialog directly. A refusal shows the storage prompt
 * with a link to system settings, but only when an earlier refusal was recorded. Restoring
 * purchases sets a StoreManager listener before starting the restore. Adapter rows are rebuilt on
 * every resume and after a new save path is set.
 */
package com.jalralin.collagemaker.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.PermissionUtils;
import com.jalralin.collagemaker.activity.adapter.SettingAdapter;
import com.jalralin.collagemaker.activity.base.BaseDialogFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ConsumePurchasesFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.FeedbackFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.LanguageUtils;
import com.jalralin.collagemaker.store.StoreManager;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The settings list. Each row's id picks its action in SettingActivityItemClickListener; the rows
 * with ids 9, 10 and 12 exist only in debug builds.
 */
public class SettingActivity extends BaseActivity implements SettingAdapter.OnSettingClickListener {

    /**
     * The same array and order give both the stored state of each checkbox and the names passed to
     * AdTypeChoiceListener.
     */
    private static final String[] AD_TYPES = new String[]{"Admob", "Fan"};

    ListView mListView;
    SettingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mListView = findViewById(R.id.setting_list);
        mAdapter = new SettingAdapter(this);
        // The adapter's own listener handles the Pro row; other row clicks go to the list's item
        // click listener.
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new SettingActivityItemClickListener(this));
        findViewById(R.id.btn_back).setOnClickListener(new SettingBackClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Pro row turns into the header once a subscription is active.
        mAdapter.reload();
    }

    @Override
    public void onProClick() {
        Bundle bundle = new Bundle();
        bundle.putString("PRO_FROM", "Setting");
        android.support.design.a.b_2.showFragment(this, SubscribeProFragment.class, bundle, android.R.id.content, true, true);
    }

    @Override
    public void onBackPressed() {
        if (!closeVisibleSubscribePro()) {
            super.onBackPressed();
        }
    }

    void goBack() {
        finish();
    }

    void showLanguageDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.setting_language_title)
                .setItems(LanguageUtils.getLanguages(), new LanguageSelectListener(this))
                .show();
    }

    /**
     * The save folder is typed in, starting from the current one; an empty entry keeps it.
     */
    void selectSavePath() {
        EditText pathInput = new EditText(this);
        pathInput.setSingleLine(true);
        // The field starts filled with the current save folder.
        pathInput.setText(Preferences.getSavePath(this));
        new AlertDialog.Builder(this)
                .setTitle(R.string.setting_savepath_title)
                .setView(pathInput)
                .setPositiveButton(R.string.ok, new SavePathConfirmListener(this, pathInput))
                .setNegativeButton(R.string.cancel, new DialogDismissListener(this))
                .show();
    }

    void setSavePath(String path) {
        File folder = new File(path);
        // An existing folder is accepted as is; otherwise it is created with its parents. When
        // creation fails, the error is shown and the old path stays.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            AppUtils.showSdCardError(this, 2);
            return;
        }
        // The adapter is reloaded so the row shows the new folder.
        Preferences.setSavePath(this, path);
        mAdapter.reload();
    }

    /**
     * Without storage permission the prompt explains it and asks again on its allow button.
     */
    void showStorageAccess() {
        AllowStorageAccessFragment fragment = android.support.design.a.b_2.showStorageAccessPrompt(this);
        if (fragment != null) {
            fragment.setStorageAccessListener(new StorageAccessCallback(this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtils.allGranted(grantResults)) {
            // After a grant the save path dialog opens straight away.
            selectSavePath();
        } else {
            // After an earlier denial only the system settings can grant the permission.
            if (Preferences.hasDeniedStorageAccess(this)) {
                AllowStorageAccessFragment fragment = android.support.design.a.b_2.showStorageAccessPrompt(this);
                if (fragment != null) {
                    fragment.setStorageAccessListener(new StorageSettingsCallback(this));
                }
            }
            // Set after the check, so a first refusal only records it and a second refusal shows
            // the settings prompt.
            Preferences.setHasDeniedStorageAccess(this, true);
        }
    }

    /**
     * The dialog stays until the "inapp" result arrives in RestorePurchaseListener.
     */
    void restorePurchases() {
        ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.loading_progress_title));
        // Cancelable, so back can close the dialog before the restore answers.
        dialog.setCancelable(true);
        // The listener is set before the restore starts, so no result can arrive unseen.
        StoreManager.getInstance().setListener(new RestorePurchaseListener(this, dialog));
        StoreManager.getInstance().restorePurchaseState();
    }

    void sendFeedback() {
        ((BaseDialogFragment) Fragment.instantiate(this, FeedbackFragment.class.getName(), null))
                .show(getSupportFragmentManager());
    }

    void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the store page address built from this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
    }

    void rateApp() {
        DimensionUtils.openAppInMarket(this, getPackageName());
    }

    void showPrivacyPolicy(String title) {
        Intent intent = new Intent(this, PolicyActivity.class);
        // PolicyActivity uses this extra as its window title when it is not empty.
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Debug row "Consume Purchases".
     */
    void onItem9Click() {
        android.support.design.a.b_2.showFragment(this, ConsumePurchasesFragment.class, null, android.R.id.content, true, true);
    }

    /**
     * Debug row: which ad networks may serve ads.
     */
    void onItem10Click() {
        boolean[] checked = new boolean[AD_TYPES.length];
        for (int i = 0; i < AD_TYPES.length; i++) {
            // Each checkbox starts from the stored state of the ad type at the same index.
            checked[i] = Preferences.isAdTypeEnabled(this, AD_TYPES[i]);
        }
        new AlertDialog.Builder(this)
                .setMultiChoiceItems(AD_TYPES, checked, new AdTypeChoiceListener(this, AD_TYPES))
                .setPositiveButton(R.string.ok, new ConfirmDismissListener(this))
                .show();
    }

    /**
     * The resolution row: high or regular, stored as EnableHighResolution for the save path.
     */
    void onItem11Click() {
        boolean high = Preferences.isHighResolutionEnabled(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DimensionUtils.dpToPx(this, 16);
        // 16 dp on the left, top and right, and none at the bottom.
        layout.setPadding(padding, padding, padding, 0);
        AppCompatRadioButton highButton = new AppCompatRadioButton(this);
        highButton.setText(R.string.high_resolution);
        // The two buttons start as opposites, so exactly one is checked.
        highButton.setChecked(high);
        AppCompatRadioButton regularButton = new AppCompatRadioButton(this);
        regularButton.setText(R.string.regular_resolution);
        regularButton.setChecked(!high);
        layout.addView(highButton);
        layout.addView(regularButton);
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.resolution)
                .setView(layout)
                .create();
        // The dialog is created before the listeners so each can get the dialog along with both
        // buttons.
        highButton.setOnClickListener(new SettingHighResolutionClickListener(this, highButton, regularButton, dialog));
        regularButton.setOnClickListener(new SettingRegularResolutionClickListener(this, highButton, regularButton, dialog));
        dialog.show();
    }

    /**
     * Debug row: the A/B group of the result page.
     */
    void onItem12Click() {
        // ABTestFlag is used as the checked index into {"A", "B"}: 0 (the default) marks A and 1
        // marks B.
        int flag = Preferences.getPreferences(this).getInt("ABTestFlag", 0);
        new AlertDialog.Builder(this)
                .setTitle("ABTesting")
                .setSingleChoiceItems(new String[]{"A", "B"}, flag, new SettingAbTestClickListener(this))
                .setPositiveButton(R.string.ok, new DialogDismissListener(this))
                .show();
    }
}
