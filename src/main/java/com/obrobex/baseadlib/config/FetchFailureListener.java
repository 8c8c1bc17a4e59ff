package com.obrobex.baseadlib.config;

import b.c.a.a.c.d_2;

/**
 * Reports a failed fetch without touching lastFetchTime.
 */
class FetchFailureListener implements d_2 {
    final RemoteConfig.ConfigCallback callback;

    FetchFailureListener(RemoteConfig remoteConfig, RemoteConfig.ConfigCallback callback) {
        this.callback = callback;
    }

    @Override  // b.c.a.a.c.d_2
    public void a(Exception exception) {
        if(this.callback != null) {
            this.callback.onResult(false);
        }
    }
}
