/*
 * Fluent wrapper that fills one Bundle. Each with* call stores a value under its key, replacing
 * any earlier value for that key, and returns the builder for chaining.
 */
package com.jalralin.baseutils.fileutils;

import android.os.Bundle;

public final class BundleBuilder {
    private final Bundle bundle = new Bundle();

    /**
     * Returns the live bundle, so later with* calls still change it.
     */
    public Bundle getBundle() {
        return this.bundle;
    }

    @Override
    public Object clone() {
        // Returns a new Bundle copied from the current contents, not a BundleBuilder.
        return new Bundle(this.bundle);
    }

    @Override
    public synchronized String toString() {
        return this.bundle.toString();
    }

    public BundleBuilder withBoolean(String key, boolean value) {
        this.bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder withInt(String key, int value) {
        this.bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder withString(String key, String value) {
        this.bundle.putString(key, value);
        return this;
    }
}
