/*
 * Stand-in for Fabric, the crash-reporting service's start-up entry. with() hands each kit the
 * application context and keeps them; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;
    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            List<Kit> list = new ArrayList<>(Arrays.asList(kits));
            for (Kit kit : list) {
                kit.start(context);
            }
            singleton = new Fabric(list);
        }
        return singleton;
    }
}
