/*
 * Snow emitter of 60 particles over a 6000 ms cycle, drawn at a fixed alpha of 230.
 */
package com.obrobex.funnyad.effects.emitters;

import android.content.Context;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.ParticleSource;

/**
 * Snow: particles fall from above the top edge to below the bottom edge, drifting sideways.
 */
public class PrimaryParticleEmitter extends ParticleEmitter {

    public PrimaryParticleEmitter(Context context, ParticleSource source) {
        super(source, 60);
    }

    @Override
    public long getDuration() {
        return 6000L;
    }

    @Override
    protected void emit(int i, Rect bounds) {
        startX[i] = bounds.left + random.nextFloat() * bounds.width();
        // Example for bounds 0,0,1000,2000: a particle starting at y -400 with a fall of 2600 ends
        // at 2200, past the bottom edge of 2000.
        startY[i] = bounds.top - random.nextFloat() * bounds.height() * 0.5f;
        moveX[i] = (random.nextFloat() - 0.5f) * bounds.width() * 0.3f;
        moveY[i] = bounds.height() * (1.2f + random.nextFloat() * 0.3f);
    }

    @Override
    protected int alphaAt(float fraction) {
        return 230;
    }
}
