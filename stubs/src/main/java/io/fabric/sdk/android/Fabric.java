/*
 * Stand-in for Fabric, the crash-reporting service's start-up entry. with() starts and keeps
 * nothing, as the Crashlytics stand-in needs no start; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
