/*
 * Fills the circle either with the drawable, fitted to the circle's square, or with the colour,
 * then draws an optional white ring around it. setCircleColor clears the drawable, while
 * setCircleDrawable leaves the colour stored, so clearing the drawable with null brings the last
 * colour back. The offset is only stored for the owner and never takes part in drawing.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Colour or drawable swatch drawn as a circle of a set diameter, with a ring when selected. The
 * offset is a free index its owner keeps with the swatch.
 */
public class ColorCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Zero, the default, means the smaller side of the view is used as the size.
     */
    private int diameter;
    /**
     * Stays -1 until setOffset is called; setting it does not redraw.
     */
    private int offset = -1;
    private boolean hasBorder;
    private int circleColor = Color.WHITE;
    private Drawable circleDrawable;

    public ColorCircleView(Context context) {
        this(context, null);
    }

    public ColorCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setDiameter(int diameter) {
        this.diameter = diameter;
        invalidate();
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        invalidate();
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
        this.circleDrawable = null;
        invalidate();
    }

    public void setCircleDrawable(Drawable drawable) {
        this.circleDrawable = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float size = diameter > 0 ? diameter : Math.min(getWidth(), getHeight());
        // Room of two border strokes is left outside the fill. For a 40 px size and a 4 px stroke
        // (2 dp at density 2), radius = 20 - 8 = 12.
        float radius = size / 2f - borderPaint.getStrokeWidth() * 2;
        if (circleDrawable != null) {
            // The bounds are the square around the circle, so a drawable that is not round shows
            // as a square of that size.
            circleDrawable.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
            circleDrawable.draw(canvas);
        } else {
            paint.setColor(circleColor);
            canvas.drawCircle(cx, cy, radius, paint);
        }
        if (hasBorder) {
            // The ring is centred 1.5 strokes past the fill: 12 + 6 = 18, and with a 4 px stroke
            // it spans 16 to 20, ending exactly at half the size.
            canvas.drawCircle(cx, cy, radius + borderPaint.getStrokeWidth() * 1.5f, borderPaint);
        }
    }
}
