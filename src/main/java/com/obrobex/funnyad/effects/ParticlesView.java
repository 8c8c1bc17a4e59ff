/*
 * View that registers itself as update listener on each animator it holds, so every animation
 * frame invalidates it and onDraw asks each animator that is also an Effect to draw, in list
 * order, later ones over earlier ones.
 */
package com.obrobex.funnyad.effects;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the effects of its animators and redraws on every animation frame. a(List) sets the
 * animators, b() starts them, c() cancels them and a() releases them.
 */
public class ParticlesView extends View implements ValueAnimator.AnimatorUpdateListener {
    private final List<ValueAnimator> animators = new ArrayList<>();

    public ParticlesView(Context context) {
        super(context);
    }

    public ParticlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(List<ValueAnimator> list) {
        // Old animators are detached and cleared first, so repeated calls never leave two sets of
        // animators driving the view.
        a();
        animators.addAll(list);
        for (ValueAnimator animator : animators) {
            animator.addUpdateListener(this);
        }
    }

    public void b() {
        for (ValueAnimator animator : animators) {
            // Running animators are left alone, so calling b again does not restart their cycle.
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    public void c() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
    }

    public void a() {
        for (ValueAnimator animator : animators) {
            animator.removeUpdateListener(this);
        }
        animators.clear();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ValueAnimator animator : animators) {
            // Plain ValueAnimators only trigger redraws; they draw nothing.
            if (animator instanceof Effect) {
                ((Effect) animator).draw(canvas);
            }
        }
    }
}
