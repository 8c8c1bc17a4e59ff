package com.jalralin.collagemaker.config;

import android.content.Context;

/**
 * Starts the self-ad config fetch and registers both listeners. Either one ends in
 * AdUtils.onSelfAdConfigFetched.
 */
final class SelfAdConfigFetcher implements Runnable {

    SelfAdConfigFetcher(Context context) {
        this.context = context;
    }

    final Context context;

    @Override
    public void run() {
        try {

            b.c.a.a.c.c_2<Void> successListener = new SelfAdConfigSuccessListener(this);
            b.c.a.a.c.e_2 failureListener = new SelfAdConfigFailureListener(this);

            // 43200 seconds is 12 hours.
            b.c.a.a.c.g_2<Void> task = b.c.c.d.a_2.c().a(43200L);

            task.a(successListener);
            task.a(failureListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
