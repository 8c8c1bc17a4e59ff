/*
 * Paints the current main item as a view's background, but only when ItemUtils.getMainItemHelper
 * returns a BackgroundItem. Nothing is drawn otherwise, and each redraw asks ItemUtils again
 * instead of keeping a reference.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BackgroundView extends View {

    public BackgroundView(Context context) {
        super(context);
        new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public BackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The instanceof test also fails for null, so an empty helper slot draws nothing and
        // throws nothing.
        BackgroundItem item = ItemUtils.getMainItemHelper();
        if (item instanceof BackgroundItem) {
            item.draw(canvas);
        }
    }


}
