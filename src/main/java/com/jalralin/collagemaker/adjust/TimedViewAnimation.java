/*
 * Base for a timed view animation run as a Runnable: it records the start time at construction and
 * holds the target view with start position and scale values for subclasses, which supply the
 * duration in milliseconds.
 */
package com.jalralin.collagemaker.adjust;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

abstract public class TimedViewAnimation implements Runnable {

    protected final float fromScale;
    protected final float toScale;
    protected final long startTime;
    protected final float fromX;
    protected final float fromY;
    protected final View view;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public TimedViewAnimation(
            View target,
            float fromX,
            float fromY,
            float fromScale,
            float toScale) {
        this.view = target;
        this.fromScale = fromScale;
        this.toScale = toScale;

        this.startTime = System.currentTimeMillis();

        this.fromX = fromX;
        this.fromY = fromY;
    }

    protected float getInterpolatedProgress() {
        // Elapsed time over duration, capped at 1 and eased; e.g. 100 ms into a 200 ms run gives
        // 0.5, which the accelerate-decelerate curve maps to 0.5.
        final float elapsedProgress = Math.min(1.0f,
                (System.currentTimeMillis() - startTime) * 1.0f / duration());

        return interpolator.getInterpolation(elapsedProgress);
    }

    abstract protected int duration();
}
