/*
 * Keeps one shared Firebase Remote Config wrapper. Building the wrapper starts a fetch, and the
 * fetch reports its outcome through a callback. getInstance rebuilds the wrapper, and so fetches
 * again, when no wrapper exists or the last successful fetch is older than the cache window. The
 * success listener stamps lastFetchTime, and getInstance reads it for that check. getConfigString
 * returns the given default for an empty key, a missing client or any error.
 */
package com.obrobex.baseadlib.config;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obrobex.baseadlib.AdLibConfig;

public class RemoteConfig {
    public interface ConfigCallback {
        void onResult(boolean success);
    }

    private static RemoteConfig instance;
    static long lastFetchTime;
    /**
     * 43200000 ms is 12 hours (43200000 / 3600000).
     */
    private static long cacheTtl;
    private FirebaseRemoteConfig remoteConfig;

    static {
        RemoteConfig.lastFetchTime = -1L;
        RemoteConfig.cacheTtl = 43200000L;
    }

    private RemoteConfig(final ConfigCallback callback) {
        try {
            this.remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            settingsBuilder.setDeveloperModeEnabled(AdLibConfig.debug);
            this.remoteConfig.setConfigSettings(settingsBuilder.build());
            FetchSuccessListener successListener = new FetchSuccessListener(this, callback);
            FetchFailureListener failureListener = new FetchFailureListener(this, callback);
            if(AdLibConfig.debug) {
                // Debug builds fetch with zero cache expiration, so each construction goes to the
                // server; otherwise fetch() uses the library's default expiration.
                Task<Void> debugFetchTask = this.remoteConfig.fetch(0L);
                debugFetchTask.addOnSuccessListener(successListener);
                debugFetchTask.addOnFailureListener(failureListener);
                return;
            }

            Task<Void> fetchTask = this.remoteConfig.fetch();
            fetchTask.addOnSuccessListener(successListener);
            fetchTask.addOnFailureListener(failureListener);
        } catch (Throwable e) {
            e.printStackTrace();
            if(callback != null) {
                callback.onResult(false);
            }
        }
    }

    public static synchronized RemoteConfig getInstance(ConfigCallback callback) {
        boolean expired;
        // Example: with a fetch stamped at T, the wrapper counts as expired once more than
        // 43200000 ms have passed since T. The initial -1 always counts as expired.
        if(System.currentTimeMillis() - RemoteConfig.lastFetchTime > RemoteConfig.cacheTtl) {
            expired = true;
        }
        else {
            expired = false;
        }

        if(RemoteConfig.instance == null || expired) {
            // This is reset before the wrapper is rebuilt. Until the new fetch succeeds, each call
            // sees the window as expired and starts another fetch.
            RemoteConfig.lastFetchTime = -1L;
            RemoteConfig.instance = new RemoteConfig(callback);
        }

        // When the cached wrapper is returned, the callback passed in is never invoked.
        return RemoteConfig.instance;
    }

    public String getConfigString(String key, String defaultValue) {
        try {
            // The code does not check whether the key exists in Remote Config, so for an absent
            // key the library's own value is returned instead of defaultValue.
            return this.remoteConfig == null || TextUtils.isEmpty(key)?defaultValue:this.remoteConfig.getValue(key).asString();
        }
        catch(Throwable e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
