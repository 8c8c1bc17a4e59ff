/*
 * Draws the image as usual, then, while the border is selected, a stroked rectangle in the colour
 * resource color_2acbea along the view's edges. Only setBorderSelected changes this state.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Thumbnail that draws a highlight border around itself while its item is the selected one.
 */
public class ImageBorderView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean borderSelected;

    public ImageBorderView(Context context) {
        this(context, null);
    }

    public ImageBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(getResources().getColor(R.color.color_2acbea));
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBorderSelected(boolean selected) {
        // Repeated calls with the same value skip the invalidate, so they cause no redraw.
        if (this.borderSelected != selected) {
            this.borderSelected = selected;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderSelected) {
            // The stroke is centred on the rectangle's path, so the inset is half its width; 2 dp
            // at density 3 gives a 6 px stroke and a 3 px inset.
            float inset = borderPaint.getStrokeWidth() / 2;
            // Drawn after super.onDraw, so the border lies over the image's edges.
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }
}
