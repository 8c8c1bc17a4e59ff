package com.obrobex.baseadlib.ads;

import android.os.Bundle;

/**
 * The placement id of one ad request and the extras its adapter reads (layout_id, cover_width...).
 */
public class AdParams {
    private final String id;
    /**
     * Each params object starts with an empty bundle, so adapters read missing keys as defaults,
     * such as 0 for layout_id.
     */
    private final Bundle bundle = new Bundle();

    public AdParams(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
