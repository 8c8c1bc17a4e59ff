/*
 * Draws a filled white circle in the centre of the view that grows and fades in a loop.
 * startAnimator runs a 0-to-1 animator every 1.2 s, repeating forever. Its update listener stores
 * each value through setProgress and invalidates, and onDraw maps that progress to radius and
 * alpha. Detaching from the window cancels the animator.
 */
package com.jalralin.baseutils.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A hint circle that keeps growing from the centre and fading out once started.
 */
public class AnimCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public AnimCircleView(Context context) {
        this(context, null);
    }

    public AnimCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Cancelling first leaves only one animator driving progress when this is called again.
     */
    public void startAnimator() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        // Each cycle starts again from 0, so the circle jumps back to small and opaque.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new CircleUpdateListener(this));
        animator.start();
    }

    void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // An endless animator would otherwise keep invalidating after the view has left the
            // window; clearing it lets a later start build a new one.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // Alpha falls from 160 at progress 0 to 0 at 1; at 0.5 it is 80.
        paint.setAlpha((int) (160 * (1f - progress)));
        // The radius goes from 30% to 100% of half the shorter side. Example: a 200x100 view has
        // maxRadius 50, so at progress 0.5 the radius is 50 * 0.65 = 32.5.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * (0.3f + 0.7f * progress), paint);
    }

    /**
     * A static class holding the view explicitly, so the animator reaches the view only through
     * this reference.
     */
    private static final class CircleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final AnimCircleView view;

        CircleUpdateListener(AnimCircleView view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            view.setProgress((Float) animation.getAnimatedValue());
        }
    }
}
