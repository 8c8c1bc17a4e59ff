/*
 * Completion callback for the remote config fetch that activates fetched values and saves
 * "self_ad_config" into the preferences from d_2.f. It then calls AdUtils.onSelfAdConfigFetched,
 * whether or not the fetch succeeded.
 */
package com.jalralin.collagemaker.config;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

class SelfAdConfigSuccessListener implements OnCompleteListener<Void> {
    SelfAdConfigSuccessListener(SelfAdConfigFetcher owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Task<Void> task) {

        FirebaseRemoteConfig.getInstance().activateFetched();

        String string = FirebaseRemoteConfig.getInstance().getString("self_ad_config");

        // apply() writes asynchronously, but the in-memory preferences already show the new value
        // when the next line runs.
        com.obrobex.baseadlib.b.d_2.f(owner.context).edit().putString("self_ad_config", string).apply();

        AdUtils.onSelfAdConfigFetched(owner.context);
    }

    final SelfAdConfigFetcher owner;
}
