/*
 * Animates itself from onDraw. Each frame moves checkFraction 0.25 toward the checked target and
 * posts the next frame 16 ms later, so a full change takes four frames. setChecked with animate
 * false jumps straight to the end state. As the fraction grows, the fill shrinks by up to a fifth
 * and the ring fades in.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Checkable colour dot: a filled circle of the set size, grown with a ring while checked. A change
 * made with animate grows or shrinks the ring over a few frames.
 */
public class ColorCircleView2 extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleSize;
    private boolean checked;
    /**
     * 0 is the unchecked look and 1 the checked look; values in between occur only while
     * animating.
     */
    private float checkFraction;

    public ColorCircleView2(Context context) {
        this(context, null);
    }

    public ColorCircleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCircleSize(int size) {
        this.circleSize = size;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        if (!animate) {
            checkFraction = checked ? 1f : 0f;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float target = checked ? 1f : 0f;
        if (checkFraction != target) {
            // Steps of 0.25 add up exactly in float, so the fraction lands on 0 or 1 and the loop
            // stops there; reversing the check mid-way simply walks back from the current step.
            checkFraction = checked ? Math.min(1f, checkFraction + 0.25f) : Math.max(0f, checkFraction - 0.25f);
            postInvalidateDelayed(16);
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = (circleSize > 0 ? circleSize : Math.min(getWidth(), getHeight())) / 2f;
        // At fraction 1 the fill radius is 80 percent; with a size of 40 the radius is 20 and the
        // fill shrinks to 16.
        canvas.drawCircle(cx, cy, radius * (1f - 0.2f * checkFraction), paint);
        if (checkFraction > 0) {
            // The ring's opacity follows the fraction: 0.5 gives alpha 127.
            ringPaint.setAlpha((int) (255 * checkFraction));
            // The ring's stroke lies between half a stroke and one and a half strokes beyond the
            // full radius. If circleSize is zero and the circle fills the view, the ring is cut
            // off at the view's edges.
            canvas.drawCircle(cx, cy, radius + ringPaint.getStrokeWidth(), ringPaint);
        }
    }
}
