package com.obrobex.funnyad;

import com.obrobex.funnyad.core.FunnyAdLoader;
import com.obrobex.funnyad.effects.Effect;

import java.util.List;

/**
 * Supplies the particle effects and the ads of a FunnyAd: onAdRequest is asked to load the next
 * ad through the loader, every getInterval() ms while the screen is open.
 */
public interface FunnyAdListener {
    void onAdClose(FunnyAdLoader adLoader);

    void onAdRequest(FunnyAdLoader adLoader);

    /**
     * Delay in ms after an ad is shown before the next request.
     */
    int getInterval();

    List<Effect> getEffects();
}
