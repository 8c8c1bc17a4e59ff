package com.obrobex.baseadlib.config;

import android.text.TextUtils;

import b.c.a.a.c.g_2;
import b.c.c.d.a_2;
import com.obrobex.baseadlib.AdConfig;

public class RemoteConfig {
    public interface ConfigCallback {
        void onResult(boolean success);
    }

    private static RemoteConfig instance;
    /**
     * -1 means no successful fetch yet.
     */
    static long lastFetchTime;
    private static long cacheTtl;
    private a_2 remoteConfig;

    static {
        RemoteConfig.lastFetchTime = -1L;
        // Twelve hours in milliseconds: 12 × 3600 × 1000 = 43200000.
        RemoteConfig.cacheTtl = 43200000L;
    }

    private RemoteConfig(final ConfigCallback callback) {
        try {
            this.remoteConfig = a_2.c();
            b.c.c.d.d_2.a_2 settingsBuilder = new b.c.c.d.d_2.a_2();
            settingsBuilder.a(AdConfig.debug);
            this.remoteConfig.a(settingsBuilder.a());
            FetchSuccessListener successListener = new FetchSuccessListener(this, callback);
            FetchFailureListener failureListener = new FetchFailureListener(this, callback);
            // Debug builds fetch with argument 0 instead of the default call.
            if(AdConfig.debug) {
                g_2<Void> debugFetchTask = this.remoteConfig.a(0L);
                debugFetchTask.a(successListener);
                debugFetchTask.a(failureListener);
                return;
            }

            g_2<Void> fetchTask = this.remoteConfig.b();
            fetchTask.a(successListener);
            fetchTask.a(failureListener);
        } catch (Throwable e) {
            e.printStackTrace();
            if(callback != null) {
                callback.onResult(false);
            }
        }
    }

    public static synchronized RemoteConfig getInstance(ConfigCallback callback) {
        boolean expired;
        // With lastFetchTime at -1 the difference always exceeds the TTL, so an instance without a
        // successful fetch is rebuilt on every call.
        if(System.currentTimeMillis() - RemoteConfig.lastFetchTime > RemoteConfig.cacheTtl) {
            expired = true;
        }
        else {
            expired = false;
        }

        if(RemoteConfig.instance == null || expired) {
            // Reset before building, so only a new successful fetch sets the time again.
            RemoteConfig.lastFetchTime = -1L;
            RemoteConfig.instance = new RemoteConfig(callback);
        }

        return RemoteConfig.instance;
    }

    /**
     * Returns defaultValue for an empty key, missing client or any lookup error.
     */
    public String getConfigString(String key, String defaultValue) {
        try {
            return this.remoteConfig == null || TextUtils.isEmpty(key)?defaultValue:this.remoteConfig.b(key).asString();
        }
        catch(Throwable e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
