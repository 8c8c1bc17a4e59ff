/*
 * When a remote-config fetch reports success, reads the "common_config" string from Firebase
 * Remote Config and passes it to the application's applyCommonConfig. A failed fetch changes
 * nothing.
 */
package com.jalralin.collagemaker.activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obrobex.baseadlib.config.RemoteConfig;

class AdConfigCallback implements RemoteConfig.ConfigCallback {

    final CollageMakerApplication application;

    AdConfigCallback(CollageMakerApplication application) {
        this.application = application;
    }

    @Override
    public void onResult(boolean isSuccess) {
        if (isSuccess) {
            String params = FirebaseRemoteConfig.getInstance().getString("common_config");
            application.applyCommonConfig(params);
        }
    }
}
