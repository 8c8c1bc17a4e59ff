/*
 * Gives each particle one of five fixed colours, chosen uniformly, and a radius from 2 up to 6 dp
 * converted to pixels.
 */
package com.obrobex.funnyad.effects;

import android.content.Context;
import android.graphics.Color;

import java.util.Random;

/**
 * Looks of the particles: their colours and their radius in pixels.
 */
public class ParticleSource {
    private static final int[] COLORS = {Color.WHITE, 0xFFFFD54F, 0xFFFF8A80, 0xFF80D8FF, 0xFFB9F6CA};

    private final float density;

    public ParticleSource(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public int nextColor(Random random) {
        return COLORS[random.nextInt(COLORS.length)];
    }

    public float nextRadius(Random random) {
        // Example: at density 2 a radius lies between 4 and 12 pixels.
        return (2f + random.nextFloat() * 4f) * density;
    }
}
