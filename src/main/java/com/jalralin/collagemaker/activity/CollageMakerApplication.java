package com.jalralin.collagemaker.activity;

import android.app.Application;
import android.content.Context;

import com.jalralin.baseutils.AppContextHolder;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AdUtils;
import com.jalralin.collagemaker.config.AnalyticsCrashHandler;
import com.jalralin.collagemaker.store.StoreManager;
import com.obrobex.baseadlib.config.RemoteConfig;

/**
 * The application: keeps the application context for the static accessors and runs the start-up
 * work (crash handler, settings upgrade, remote config, store catalog reload).
 */
public class CollageMakerApplication extends Application {

    public static Context sContext;

    private static CollageMakerApplication sInstance;

    public static Context getContext() {
        return sContext;
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static Context b() {
        return sContext;
    }

    public static CollageMakerApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Set before any other start-up work, so the static accessors already return a context to
        // everything started below.
        sContext = getApplicationContext();
        AppContextHolder.setProvider(new ContextProvider(this));
        // The crash handler keeps the previous default handler, so it is built before it replaces it.
        Thread.setDefaultUncaughtExceptionHandler(new AnalyticsCrashHandler(this));
        // Upgraded on the main thread before the background work starts, so that work sees the
        // upgraded settings.
        Preferences.upgrade(this);
        // AppInitTask and BackgroundTask run apart from each other, and their order is not fixed.
        new Thread(new AppInitTask(this)).start();
        RemoteConfig.getInstance(new AdConfigCallback(this));
        new BackgroundTask(this).execute();
        StoreManager.getInstance().restorePurchases();
    }

    /**
     * Applies the remote "common_config" JSON to the cloud settings.
     */
    public void applyCommonConfig(String json) {
        LogUtils.log("CollageMakerApplication", "applyCommonConfig=" + json);
        AdUtils.applyCloudSettings(this, json);
    }
}
