/*
 * Ad refresh callback for BaseResultActivity that shows the card ad again in the container for the
 * refreshed slot: slot 4 goes to adContainer and slot 1 goes to cardContainer.
 */
package com.jalralin.collagemaker.activity;

import com.jalralin.collagemaker.advertisement.card.CardAdManager;

class BaseResultAdCallback implements CardAdManager.AdRefreshCallback {
    final BaseResultActivity activity;

     BaseResultAdCallback(BaseResultActivity baseResultActivity) {
          activity = baseResultActivity;
    }

    @Override // com.jalralin.collagemaker.advertisement.card.CardAdManager.AdRefreshCallback
    public void onRefresh(int slot) {
        // Any slot number other than 4 or 1 is ignored.
        if (slot == 4) {
            CardAdManager.getInstance().showAd(activity.adContainer, 4);
        } else if (slot == 1) {
            CardAdManager.getInstance().showAd(activity.cardContainer, 1);
        }
    }
}
