package com.obrobex.baseadlib.ads;

import java.util.ArrayList;

/**
 * Ordered ad requests of one slot, tried first to last, together with the listener that hears the
 * slot's result. The listener type depends on the loader: AdAdapter.AdAdapterListener for
 * AdQueue, FullScreenLoadListener for InterstitialAdLoader, VideoAdListener for VideoAdLoader.
 */
public class AdRequestList extends ArrayList<AdRequestItem> {
    /**
     * The type is Object because each loader expects its own listener type.
     */
    private Object adListener;

    /**
     * The list has no listener until setAdListener is called.
     */
    public AdRequestList() {
    }

    public AdRequestList(Object adListener) {
        this.adListener = adListener;
    }

    public Object getADListener() {
        return adListener;
    }

    public void setAdListener(Object adListener) {
        this.adListener = adListener;
    }
}
