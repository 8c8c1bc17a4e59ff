/*
 * Base for all presenters: it holds the application context, a main-thread Handler and the
 * attached view, and offers lifecycle hooks where onActivityCreate calls onRestoreState only when
 * saved state exists. The capability flags default to false except canSwitchPanel, which defaults
 * to true. It also opens the editor: openImageEditor wraps one path in a list, and
 * openImageEditorForPaths keeps only existing files, builds the intent, starts the target activity
 * and finishes the current one.
 */
package com.jalralin.collagemaker.presenter.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.thumbcache.ThumbCacheManager;
import com.jalralin.collagemaker.advertisement.card.CardAdManager;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.appdata.ToolbarAction;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

public abstract class BasePresenter<T> {
    public Context context;
    public Handler handler;
    public T view;

    public BasePresenter() {
        // The Handler is bound to the main looper whatever thread builds the presenter.
        this.handler = new Handler(Looper.getMainLooper());
        this.context = CollageMakerApplication.getAppContext();
    }

    public abstract String getTag();

    /**
     * Always returns true; onRestoreState runs only when a saved bundle exists.
     */
    public boolean onActivityCreate(Intent intent, Bundle arguments, Bundle savedInstanceState) {
        LogUtils.log(getTag(), "savedInstanceState=" + savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
        return true;
    }

    public void onPrepare() {}

    public void onSaveState(Bundle bundle) {
        LogUtils.log(getTag(), "onSaveInstanceState");
    }

    public void onRestoreState(Bundle bundle) {
        LogUtils.log(getTag(), "onRestoreInstanceState");
    }

    public void setView(T t) {
        this.view = t;
    }

    public boolean canSwitchPanel() {
        return true;
    }

    public boolean isLoadingOverlay() {
        return false;
    }

    public boolean isTransparentBackground() {
        return false;
    }

    public boolean isBlockingLoad() {
        return false;
    }

    public boolean isHandleBack() {
        return false;
    }

    /**
     * Asks the card ad manager to load an ad with argument 1.
     */
    public void showInterstitialAd() {
        CardAdManager.getInstance().loadAd(1);
    }

    /**
     * Returns false without changing any state when activity is null or the path is null or empty;
     * otherwise the path goes into a one-element list.
     */
    public boolean openImageEditor(Activity activity, String filePath, int mode) {
        if (activity == null || TextUtils.isEmpty(filePath)) {
            LogUtils.log("BasePresenter", "showImageEditActivity failed, activity == null || filePath == null");
            return false;
        }
        ArrayList<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);
        return openImageEditorForPaths(activity, filePaths, mode);
    }

    /**
     * The user flow log, the mode change and the thumbnail cache release happen before the paths
     * are checked, so they still take effect when no file exists and false is returned.
     */
    public boolean openImageEditorForPaths(Activity activity, ArrayList<String> filePaths, int mode) {
        if (activity == null || filePaths == null) {
            LogUtils.log("BasePresenter", "showImageEditActivity failed, activity == null || filePaths == null");
            return false;
        }
        CollageUtils.logUserFlow(activity, ToolbarAction.NEXT);
        AppState.setCurrentMode(mode);
        ThumbCacheManager.release();
        ArrayList<String> filterExistingPaths = PathUtils.filterExistingPaths(filePaths);
        // A null or empty result shows the failure hint on the UI thread, and no activity is
        // started.
        if (filterExistingPaths == null || filterExistingPaths.size() <= 0) {
            AppUtils.showTextOnUiThread(activity, activity.getString(R.string.open_image_failed_hint));
            return false;
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", filterExistingPaths);
        intent.putExtra("EXTRA_KEY_FAST_COLLAGE", true);
        // Free-style mode goes to the free-layout screen. Otherwise the editor is opened and the mode
        // and store auto-show extras are copied from the current intent; the type defaults to -1
        // when absent.
        if (AppState.isFreeMode()) {
            intent.setClass(activity, ImageFreeActivity.class);
        } else {
            String autoShowName = activity.getIntent().getStringExtra("STORE_AUTOSHOW_NAME");
            // STORE_AUTOSHOW_TYPE defaults to -1, and EXTRA_KEY_MODE to 0, when the current intent
            // lacks them.
            int autoShowType = activity.getIntent().getIntExtra("STORE_AUTOSHOW_TYPE", -1);
            intent.putExtra("EXTRA_KEY_MODE", activity.getIntent().getIntExtra("EXTRA_KEY_MODE", 0));
            intent.putExtra("STORE_AUTOSHOW_NAME", autoShowName);
            intent.putExtra("STORE_AUTOSHOW_TYPE", autoShowType);
            intent.setClass(activity, ImageEditActivity.class);
        }
        // Writing null removes the ImportFontDirPath key from SharedPreferences before leaving.
        Preferences.getPreferences(activity).edit().putString("ImportFontDirPath", null).apply();
        activity.startActivity(intent);
        // The current activity is finished right after the new one is started, so it leaves the
        // back stack.
        activity.finish();
        return true;
    }
}
