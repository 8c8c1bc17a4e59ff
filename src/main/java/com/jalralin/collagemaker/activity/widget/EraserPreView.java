/*
 * Draws a translucent disc with a thin white outline, centred in the view, and redraws whenever
 * setEraserSize is called.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the eraser brush as a centred circle whose diameter is the eraser size in pixels.
 */
public class EraserPreView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Diameter in pixels; a size larger than the view is clipped at its edges.
     */
    private float eraserSize;

    public EraserPreView(Context context) {
        this(context, null);
    }

    public EraserPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Translucent so the content behind the preview stays visible through the disc.
        fillPaint.setColor(0x80FFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setEraserSize(float eraserSize) {
        this.eraserSize = eraserSize;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = eraserSize / 2f;
        // Fill and outline use the same radius, so the outline marks the exact edge of the brush;
        // an eraser size of 40 px gives a radius of 20 px.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fillPaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, strokePaint);
    }
}
