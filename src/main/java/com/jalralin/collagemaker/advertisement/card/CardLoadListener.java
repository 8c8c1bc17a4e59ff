/*
 * Reports the outcome of one slot's card load to CardAdManager. A loaded card is stored under the
 * slot and the refresh callback is told. A failure drops the slot's loader so a later loadAd can
 * start again.
 */
package com.jalralin.collagemaker.advertisement.card;

import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;

/**
 * Keeps a slot's loaded card and tells the refresh callback; a failed slot can be loaded again.
 */
class CardLoadListener implements AdAdapter.AdAdapterListener {
    final CardAdManager manager;
    final int slot;

    CardLoadListener(CardAdManager manager, int slot) {
        this.manager = manager;
        this.slot = slot;
    }

    @Override
    public void onAdLoaded(Context context, View adView) {
        // A null card is ignored and the loader stays, so loadAd keeps skipping this slot.
        if (adView == null) {
            return;
        }
        manager.cards.put(slot, adView);
        if (manager.refreshCallback != null) {
            manager.refreshCallback.onRefresh(slot);
        }
    }

    @Override
    public void onAdLoadFailed(Context context, AdError error) {
        manager.loaders.remove(slot);
    }

    @Override
    public void onAdOpened(Context context) {
    }

    @Override
    public void onAdClicked(Context context) {
    }

    @Override
    public void onAdClosed(Context context) {
    }
}
