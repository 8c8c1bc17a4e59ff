/*
 * Reports a failed remote config fetch by passing false to the callback, if one was supplied,
 * leaving the stored fetch time unchanged.
 */
package com.obrobex.baseadlib.config;

import com.google.android.gms.tasks.OnFailureListener;

class FetchFailureListener implements OnFailureListener {
    final RemoteConfig.ConfigCallback callback;

    FetchFailureListener(RemoteConfig remoteConfig, RemoteConfig.ConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception exception) {
        if(this.callback != null) {
            this.callback.onResult(false);
        }
    }
}
