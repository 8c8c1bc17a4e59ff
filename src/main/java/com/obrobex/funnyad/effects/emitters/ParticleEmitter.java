package com.obrobex.funnyad.effects.emitters;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.ParticleSource;

import java.util.Random;

/**
 * A set of particles that move in a straight line from a start point over one animation cycle;
 * subclasses choose where they start, where they go and how they fade.
 */
public abstract class ParticleEmitter {
    protected final ParticleSource source;
    protected final Random random = new Random();
    protected float[] startX;
    protected float[] startY;
    protected float[] moveX;
    protected float[] moveY;
    private float[] radius;
    private int[] color;

    protected ParticleEmitter(ParticleSource source, int count) {
        this.source = source;
        // These are parallel arrays indexed by particle, and each has count entries.
        startX = new float[count];
        startY = new float[count];
        moveX = new float[count];
        moveY = new float[count];
        radius = new float[count];
        color = new int[count];
    }

    public abstract long getDuration();

    /** Sets start point and movement of particle i. */
    protected abstract void emit(int i, Rect bounds);

    /** Opacity 0..255 at the fraction of the cycle. */
    protected abstract int alphaAt(float fraction);

    public void reset(Rect bounds) {
        // Null after recycle(); reset and draw then do nothing.
        if (color == null) {
            return;
        }
        for (int i = 0; i < color.length; i++) {
            radius[i] = source.nextRadius(random);
            color[i] = source.nextColor(random);
            emit(i, bounds);
        }
    }

    public void draw(Canvas canvas, Paint paint, float fraction) {
        if (color == null) {
            return;
        }
        for (int i = 0; i < color.length; i++) {
            paint.setColor(color[i]);
            // setColor also sets the alpha from the colour, so the alpha must be set after it.
            paint.setAlpha(alphaAt(fraction));
            // Position is linear in the fraction: at 0.5 a particle is halfway along its move.
            canvas.drawCircle(startX[i] + moveX[i] * fraction, startY[i] + moveY[i] * fraction, radius[i], paint);
        }
    }

    public void recycle() {
        // Nothing reallocates the arrays, so a recycled emitter stays empty.
        startX = startY = moveX = moveY = radius = null;
        color = null;
    }
}
