package com.jalralin.collagemaker.ads;

import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.funnyad.FunnyAdListener;
import com.obrobex.funnyad.core.FunnyAdLoader;
import com.obrobex.funnyad.effects.Effect;

import java.util.List;

/**
 * On each request it appends the full-screen ads to the same list object and reloads it.
 */
class AdLoadListener implements FunnyAdListener {
    final ParticleAdController mHost;
    final AdRequestList mAds;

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

        // Because mAds is reused, every request appends the entries again, so the list grows with
        // each call.
        AdConfigurator.addFullScreenAds(mHost.activity, mAds);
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
