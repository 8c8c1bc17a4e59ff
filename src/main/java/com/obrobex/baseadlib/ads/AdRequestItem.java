package com.obrobex.baseadlib.ads;

/**
 * One entry of an AdRequestList: the adapter class to load reflectively, a tag for the slot and
 * its parameters.
 */
public class AdRequestItem {
    /**
     * This must name an AdAdapter subclass with a public no-argument constructor, since adapters
     * are created reflectively.
     */
    private final String adapterClassName;
    private final String tag;
    private final AdParams config;

    public AdRequestItem(String adapterClassName, String tag, AdParams config) {
        this.adapterClassName = adapterClassName;
        this.tag = tag;
        this.config = config;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public AdParams getConfig() {
        return config;
    }
}
