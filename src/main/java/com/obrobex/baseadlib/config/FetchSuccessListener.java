package com.obrobex.baseadlib.config;

import b.c.a.a.c.e_2;

/**
 * Marks a completed fetch: it calls a_2.c().a(), stamps the fetch time that restarts the cache
 * window, then reports success.
 */
class FetchSuccessListener implements e_2 {
    final RemoteConfig.ConfigCallback callback;

    FetchSuccessListener(RemoteConfig remoteConfig, RemoteConfig.ConfigCallback callback) {
        this.callback = callback;
    }

    @Override  // b.c.a.a.c.e_2
    public void a(Object result) {
        b.c.c.d.a_2.c().a();
        RemoteConfig.lastFetchTime = System.currentTimeMillis();
        if(this.callback != null) {
            this.callback.onResult(true);
        }
    }
}
