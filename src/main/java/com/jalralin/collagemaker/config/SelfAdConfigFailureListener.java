/*
 * Success callback for the remote config fetch that applies the fetched values and saves
 * "self_ad_config" through d_2.e(context, key, value), then calls AdUtils.onSelfAdConfigFetched.
 */
package com.jalralin.collagemaker.config;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

class SelfAdConfigFailureListener implements OnSuccessListener {
    SelfAdConfigFailureListener(SelfAdConfigFetcher owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {

        // Activation comes before getString, so the read sees the freshly fetched value.
        FirebaseRemoteConfig.getInstance().activateFetched();

        String selfAdConfig = FirebaseRemoteConfig.getInstance().getString("self_ad_config");

        // Saves the value before the notification, so onSelfAdConfigFetched can read it.
        com.obrobex.baseadlib.b.d_2.e(owner.context, "self_ad_config", selfAdConfig);

        AdUtils.onSelfAdConfigFetched(owner.context);
    }

    final SelfAdConfigFetcher owner;
}
