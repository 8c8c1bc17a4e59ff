/*
 * Model for one settings row, plus the factory that builds the whole settings list in display
 * order. Each item carries a view type read by SettingAdapter (0 header, 1 normal row, 3 Pro), an
 * id that identifies the row's action, a title and a description.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.LanguageUtils;
import photocollage.photoeditor.photocollageeditor.R;

public class SettingItem {
    private int type;
    private int id;
    private String title;
    private String description;

    /**
     * Private, so loadItems is the only place items are created.
     */
    private SettingItem(int type, int id, String title, String description) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * Lets a caller update the text shown under the title without rebuilding the list.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Builds a new list on each call from the current preferences, language and package info.
     */
    static List<SettingItem> loadItems(Context context) {
        List<SettingItem> items = new ArrayList<>();

        Resources res = context.getResources();

        // The first row depends on this result: when false, a type 3 Pro row with id 14 leads;
        // otherwise, a type 0 header with id 0 does. Either way, position 0 is not a normal row.
        boolean isProActivated = android.support.design.a.b_2.g(context);
        if (!isProActivated) {
            items.add(new SettingItem(3, 14, res.getString(R.string.pro_setting_title), ""));    // Pro
        } else {
            items.add(new SettingItem(0, 0, res.getString(R.string.setting_general_title), ""));
        }
        // The description shows the high- or regular-resolution label, according to the current
        // preference.
        items.add(new SettingItem(1, 11, res.getString(R.string.resolution),
                res.getString(Preferences.isHighResolutionEnabled(context) ? R.string.high_resolution : R.string.regular_resolution)));
        items.add(new SettingItem(1, 1, res.getString(R.string.setting_language_title), LanguageUtils.getLanguage(context)));
        items.add(new SettingItem(1, 3, res.getString(R.string.restore), res.getString(R.string.restore_purchase)));
        items.add(new SettingItem(1, 2, res.getString(R.string.setting_savepath_title), Preferences.getSavePath(context)));
        items.add(new SettingItem(1, 4, res.getString(R.string.setting_feedback_title), res.getString(R.string.setting_feedback_des)));
        items.add(new SettingItem(1, 5, res.getString(R.string.setting_share_title), res.getString(R.string.setting_share_des)));
        items.add(new SettingItem(1, 7, res.getString(R.string.setting_privacypolicy_title), res.getString(R.string.setting_privacypolicy_des)));
        String versionTitle = res.getString(R.string.setting_collagemakerversion_title);
        // Stays null if the package lookup fails. The version row is still added, with a null
        // description.
        String versionDescription = null;

        try {
            versionDescription = context.getString(R.string.setting_version) + " "
                    + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        items.add(new SettingItem(1, 8, versionTitle, versionDescription));

        // Three extra rows, with ids 9, 10 and 12, are appended after the version row only when
        // isReleaseBuild returns false.
        if (!DimensionUtils.isReleaseBuild(context)) {
            items.add(new SettingItem(1, 9, "Consume Purchases", ""));
            items.add(new SettingItem(1, 10, "广告源调整", ""));
            items.add(new SettingItem(1, 12, "ABTesting", "结果页广告新逻辑"));
        }

        return items;
    }
}
