/*
 * Keeps an angle in degrees, rotateValue, and maps it to pixels at degreeWidth per degree.
 * onTouchEvent turns horizontal finger movement into degree steps, adds them to the angle and
 * reports each one to the listener. onDraw draws the ticks visible around the angle, the fixed
 * centre line and the rounded angle as text. setRotateValue changes the angle without calling the
 * listener, and no range limit is applied.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal ruler for fine rotation: one tick per degree, the current angle under the fixed
 * centre mark. Dragging moves the ruler and reports each change in degrees together with the new
 * angle.
 */
public class RotateScaleBar extends View {
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per degree, 8 dp, so 16 px at density 2.
     */
    private final float degreeWidth;
    private float rotateValue;
    /**
     * X of the previous touch event; each move reports only the change since then, so the steps
     * add up to the whole drag.
     */
    private float lastX;
    private OnRotateScaleListener listener;

    public RotateScaleBar(Context context) {
        this(context, null);
    }

    public RotateScaleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        degreeWidth = 8 * density;
        tickPaint.setColor(Color.GRAY);
        tickPaint.setStrokeWidth(density);
        centerPaint.setColor(Color.WHITE);
        centerPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setRotateValue(float value) {
        this.rotateValue = value;
        invalidate();
    }

    /**
     * Redraws without changing the angle.
     */
    public void refresh() {
        invalidate();
    }

    public void setOnRotateChangedListener(OnRotateScaleListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Stops a scrolling parent from taking over the horizontal drag once it has begun.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging the ruler to the left turns the image clockwise.
                float delta = (lastX - event.getX()) / degreeWidth;
                // At 16 px per degree, moving the finger 32 px to the left gives a step of +2
                // degrees.
                lastX = event.getX();
                // Events with no horizontal movement are skipped, so the listener never receives a
                // zero step.
                if (delta != 0) {
                    rotateValue += delta;
                    invalidate();
                    if (listener != null) {
                        listener.onRotateScale(delta, rotateValue);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hands touch interception back to the parent once the drag ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        // Other actions, such as a second pointer, get the default View handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float bottom = getHeight();
        // Enough ticks to cover half the width on each side. For a 320 px width, 16 px per degree
        // and an angle of 10, this gives first = 0 and last = 20, so 21 ticks.
        int first = (int) Math.floor(rotateValue - centerX / degreeWidth);
        int last = (int) Math.ceil(rotateValue + centerX / degreeWidth);
        for (int degree = first; degree <= last; degree++) {
            // A tick's distance from the centre is its offset from the angle; degree 12 at angle
            // 10.5 lies 24 px right of the centre.
            float x = centerX + (degree - rotateValue) * degreeWidth;
            // Multiples of five, including negative ones such as -5, get a half-height tick; all
            // others get a quarter-height tick.
            float height = degree % 5 == 0 ? bottom / 2 : bottom / 4;
            canvas.drawLine(x, bottom - height, x, bottom, tickPaint);
        }
        canvas.drawLine(centerX, bottom / 3, centerX, bottom, centerPaint);
        // The baseline is one text size down, so the label sits at the top. Math.round rounds
        // halves upward: 10.5 shows as 11 and -10.5 as -10.
        canvas.drawText(Math.round(rotateValue) + "°", centerX, textPaint.getTextSize(), textPaint);
    }

    public interface OnRotateScaleListener {
        /**
         * scale is the change in degrees of this step and angle the ruler's new value.
         */
        void onRotateScale(float scale, float angle);
    }
}
