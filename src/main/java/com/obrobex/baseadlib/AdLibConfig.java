package com.obrobex.baseadlib;

/**
 * Switches of the ad library.
 */
public class AdLibConfig {
    // Debug builds log ad ids and fetch remote config without cache.
    public static boolean debug = false;
}
