/*
 * Draws one stroked arc inside the padded bounds. In indeterminate mode, the default, the arc
 * spans 90 degrees and its start angle moves on 10 degrees per frame, with frames 30 ms apart,
 * while spinning and shown. Otherwise the arc starts at the top and sweeps progress percent of a
 * full turn. The setters only store state and invalidate, and onDraw reads that state and
 * schedules its own next frame.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator: an arc of progress out of 100, or a turning arc while spinning in
 * indeterminate mode.
 */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Kept in 0..100 by setProgress and read only when indeterminate is false.
     */
    private int progress;
    private boolean indeterminate = true;
    private boolean spinning;
    /**
     * Start of the indeterminate arc in degrees; it starts at 0 and then takes the values 10, 20
     * and so on up to 350.
     */
    private float startAngle;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, so 150 draws a full circle and -5 draws nothing.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public void setSpinning(boolean spinning) {
        this.spinning = spinning;
        invalidate();
    }

    public void stopSpinning() {
        setSpinning(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width is inset so the thick stroke stays inside the view; a 4 dp stroke
        // at density 2 is 8 px, giving a 4 px inset.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        if (indeterminate) {
            canvas.drawArc(bounds, startAngle, 90, false, paint);
            // No next frame is posted once spinning is off or the view is hidden, so the animation
            // stops by itself; setSpinning(true) restarts it because its invalidate causes a draw.
            if (spinning && isShown()) {
                startAngle = (startAngle + 10) % 360;
                postInvalidateDelayed(30);
            }
        } else {
            // -90 is twelve o'clock, and the sweep runs clockwise; progress 25 gives 360 * 25 /
            // 100 = 90 degrees.
            canvas.drawArc(bounds, -90, 360 * progress / 100f, false, paint);
        }
    }
}
