package com.obrobex.funnyad.effects;

import android.graphics.Canvas;

/**
 * Something a ParticlesView draws on every frame.
 */
public interface Effect {
    /**
     * Called from ParticlesView.onDraw on each frame.
     */
    void draw(Canvas canvas);
}
