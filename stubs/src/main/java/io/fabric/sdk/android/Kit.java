/*
 * Stand-in for Fabric's Kit, the base of the services Fabric.with starts (here only the
 * Crashlytics stand-in).
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    private Context context;

    void start(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
