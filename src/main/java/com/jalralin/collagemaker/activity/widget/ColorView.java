package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Colour cell of the colour pickers. It keeps the colour as its "#rrggbb" code, which callers read
 * back for Color.parseColor, and draws a ring while checked.
 */
public class ColorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Must be a code Color.parseColor accepts; a bad code is only detected in onDraw, where
     * parsing throws, not in setColor.
     */
    private String colorCode = "#FFFFFF";
    private boolean checked;

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setColor(String colorCode) {
        this.colorCode = colorCode;
        invalidate();
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = Color.parseColor(colorCode);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Two stroke widths are kept clear so the ring at radius plus one stroke stays inside the
        // view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth() * 2;
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
        if (checked) {
            // A white colour gets a grey ring so the check stays visible.
            ringPaint.setColor(color == Color.WHITE ? Color.GRAY : Color.WHITE);
            canvas.drawCircle(cx, cy, radius + ringPaint.getStrokeWidth(), ringPaint);
        }
    }
}
