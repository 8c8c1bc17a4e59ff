/*
 * Stand-in for Firebase Remote Config. There is no config server: a fetch reads the values set on
 * this machine as Java system properties named "remote_config.<key>" (for example
 * -Dremote_config.C_ADMOB_1=my-unit-id sets the ad unit of card slot 1), and activateFetched makes
 * them the active ones. A key with no value answers "", so the app's own defaults apply. The
 * store's host is not a remote key: ServerConfig reads it from -Dstore_base_url.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final String PREFIX = "remote_config.";
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> activeValues = new HashMap<>();
    private Map<String, String> fetchedValues;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Every fetch here reads the current values, so developer mode (no fetch throttling) changes
     * nothing.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Void> fetch() {
        return fetch(43200L);
    }

    /**
     * The cache expiration is ignored: every call rereads the system properties, unlike the
     * library, which serves a cached fetch until it expires.
     */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        Map<String, String> values = new HashMap<>();
        Properties properties = System.getProperties();
        for (String name : properties.stringPropertyNames()) {
            if (name.startsWith(PREFIX)) {
                values.put(name.substring(PREFIX.length()), properties.getProperty(name));
            }
        }
        fetchedValues = values;
        return Tasks.forResult(null);
    }

    /**
     * True when fetched values were waiting and are now active.
     */
    public synchronized boolean activateFetched() {
        if (fetchedValues == null) {
            return false;
        }
        activeValues.clear();
        activeValues.putAll(fetchedValues);
        fetchedValues = null;
        return true;
    }

    public synchronized String getString(String key) {
        String value = activeValues.get(key);
        return value != null ? value : "";
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        return new FirebaseRemoteConfigValue(getString(key));
    }
}
