package com.jalralin.collagemaker.ads;

import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.funnyad.FunnyAdListener;
import com.obrobex.funnyad.core.FunnyAdLoader;
import com.obrobex.funnyad.effects.Effect;

import java.util.List;

/**
 * On the first request it appends the full-screen ads to the list object; each request reloads it.
 */
class AdLoadListener implements FunnyAdListener {
    final ParticleAdController mHost;
    final AdRequestList mAds;
    private boolean mAdsAdded;

    AdLoadListener(ParticleAdController host, AdRequestList ads) {
        mHost = host;
        mAds = ads;
    }

    @Override
    public void onAdClose(FunnyAdLoader adOwner) {

    }

    @Override
    public void onAdRequest(FunnyAdLoader adOwner) {
        if (adOwner == null)
            return;

        // mAds is reused, so the entries are appended only on the first request.
        if (!mAdsAdded) {
            AdConfigurator.addFullScreenAds(mHost.activity, mAds);
            mAdsAdded = true;
        }
        adOwner.load(mAds);
    }

    @Override
    public int getInterval() {
        // A fixed interval of 60000 ms, one minute.
        return 60000;
    }

    @Override
    public List<Effect> getEffects() {
        return (List) ParticleAdController.getAnimators(mHost);
    }
}
