/*
 * Click handler on a banner view holder. It clears the activity's banner-loading flag, swaps the
 * holder from its reload view to its loading view, and asks the shared StoreManager to restore
 * purchases.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.StoreManager;

class ProPanelClickListener implements View.OnClickListener {
    final MainActivity.BannerAdapter owner;
    final MainActivity.BannerViewHolder panel;

    ProPanelClickListener(MainActivity.BannerAdapter owner, MainActivity.BannerViewHolder panel){
        this.owner = owner;
        this.panel = panel;
    }
    @Override
    public void onClick(View v) {
        // The activity is reached through the adapter that owns this holder; the flag is cleared
        // before the restore starts.
        owner.activity.isLoadingBanner = false;
        // Show the loading view, hide the reload view and restore purchases
        CollageUtils.setVisibleOrGone(panel.loadingView, true);
        CollageUtils.setVisibleOrGone(panel.reloadView, false);
        StoreManager.getInstance().restorePurchases();
    }
}
