/*
 * Animates a fraction linearly from 0 to 1 over the emitter's duration and, as an Effect, hands
 * that fraction to the emitter to draw its particles.
 */
package com.obrobex.funnyad.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.LinearInterpolator;

import com.obrobex.funnyad.effects.emitters.ParticleEmitter;

/**
 * Runs one emitter's cycle from 0 to 1 and draws its particles at the current fraction; every new
 * cycle starts a fresh set of particles.
 */
public class ParticleAnimator extends android.animation.ValueAnimator implements Effect {
    private final ParticleEmitter emitter;
    private final Rect bounds;
    private final Paint paint;
    private float lastFraction;

    public ParticleAnimator(ParticleEmitter emitter, Rect bounds, Paint paint) {
        this.emitter = emitter;
        this.bounds = bounds;
        this.paint = paint;
        setFloatValues(0f, 1f);
        setDuration(emitter.getDuration());
        setInterpolator(new LinearInterpolator());
        // Particles are placed once at construction, so the first cycle has positions to draw.
        emitter.reset(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        float fraction = getAnimatedFraction();
        // A fraction lower than the last drawn one means a new cycle began, e.g. 0.97 then 0.02,
        // so the particles are placed afresh.
        if (fraction < lastFraction) {
            emitter.reset(bounds);
        }
        lastFraction = fraction;
        emitter.draw(canvas, paint, fraction);
    }

    public void release() {
        removeAllUpdateListeners();
        removeAllListeners();
    }

    public void recycle() {
        emitter.recycle();
    }
}
