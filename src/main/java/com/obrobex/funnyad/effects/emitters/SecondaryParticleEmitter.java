/*
 * Burst emitter of 40 particles over a 2500 ms cycle; each rises between 0.4 and 0.9 of the height
 * and spreads up to half the width to either side.
 */
package com.obrobex.funnyad.effects.emitters;

import android.content.Context;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.ParticleSource;

/**
 * Burst: particles fly out from the middle of the bottom edge and fade out.
 */
public class SecondaryParticleEmitter extends ParticleEmitter {

    public SecondaryParticleEmitter(Context context, ParticleSource source) {
        super(source, 40);
    }

    @Override
    public long getDuration() {
        return 2500L;
    }

    @Override
    protected void emit(int i, Rect bounds) {
        startX[i] = bounds.centerX();
        startY[i] = bounds.bottom;
        moveX[i] = (random.nextFloat() - 0.5f) * bounds.width();
        moveY[i] = -bounds.height() * (0.4f + random.nextFloat() * 0.5f);
    }

    @Override
    protected int alphaAt(float fraction) {
        // Alpha falls linearly: at fraction 0.5 it is round(127.5) = 128, and at 1 it is 0.
        return Math.round(255 * (1f - fraction));
    }
}
