/*
 * Stand-in for Fabric's Kit, the base of the services handed to Fabric.with (here only the
 * Crashlytics stand-in).
 */
package io.fabric.sdk.android;

/**
 * Unlike Fabric's Kit, this declares no abstract methods, so subclasses implement nothing.
 */
public abstract class Kit {
}
