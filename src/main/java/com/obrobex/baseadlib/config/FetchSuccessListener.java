package com.obrobex.baseadlib.config;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Marks a completed fetch: it activates the fetched values, stamps the fetch time that restarts
 * the cache window, then reports success.
 */
class FetchSuccessListener implements OnSuccessListener {
    final RemoteConfig.ConfigCallback callback;

    FetchSuccessListener(RemoteConfig remoteConfig, RemoteConfig.ConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        FirebaseRemoteConfig.getInstance().activateFetched();
        RemoteConfig.lastFetchTime = System.currentTimeMillis();
        if(this.callback != null) {
            this.callback.onResult(true);
        }
    }
}
