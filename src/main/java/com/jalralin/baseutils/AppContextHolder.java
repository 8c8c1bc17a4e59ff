package com.jalralin.baseutils;

import android.content.Context;

/**
 * Hands the application context to code that has none of its own; the application sets the
 * provider at start.
 */
public class AppContextHolder {
    private static Provider sProvider;

    public static void setProvider(Provider provider) {
        sProvider = provider;
    }

    public static Context getContext() {
        // Null until setProvider runs; the provider is asked again on every call.
        return sProvider != null ? sProvider.getContext() : null;
    }

    public interface Provider {
        Context getContext();
    }
}
