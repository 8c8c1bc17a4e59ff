/*
 * Starts a Firebase Remote Config fetch and attaches two listeners that both apply the result. On
 * success both run, while the complete listener also runs when the fetch fails. Errors while
 * starting the fetch are caught and printed, so the caller's thread carries on.
 */
package com.jalralin.collagemaker.config;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

final class SelfAdConfigFetcher implements Runnable {

    SelfAdConfigFetcher(Context context) {
        this.context = context;
    }

    final Context context;

    @Override
    public void run() {
        try {

            OnCompleteListener<Void> successListener = new SelfAdConfigSuccessListener(this);
            OnSuccessListener failureListener = new SelfAdConfigFailureListener(this);

            // The argument is the cache expiry in seconds: 43200 is twelve hours, so a fetch
            // within that window may be answered from cache.
            Task<Void> task = FirebaseRemoteConfig.getInstance().fetch(43200L);

            // A complete listener runs whether the task succeeds or fails; the success listener
            // runs only on success.
            task.addOnCompleteListener(successListener);
            task.addOnSuccessListener(failureListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
