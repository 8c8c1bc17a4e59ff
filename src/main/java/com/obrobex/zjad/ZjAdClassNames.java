package com.obrobex.zjad;

/**
 * Adapter classes of the ZJ ad network. Its adapters are not part of this build; the loaders
 * report them as unavailable and go on to the next request.
 */
public class ZjAdClassNames {
    /**
     * This is a plain string, not a class reference, so it compiles without the adapter.
     */
    public static final String nativeBanner = "com.obrobex.zjad.ZjNativeBanner";
}
