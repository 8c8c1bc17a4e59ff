/*
 * Each time it is drawn, this view draws the item returned by ItemUtils.getPriorityItem on top of
 * whatever lies beneath it; the constructors only pass their arguments on to View.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class SwapOverlapView extends View {
    public SwapOverlapView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0);
        TranslucentImageItem priorityItem = ItemUtils.getPriorityItem();
        // instanceof is false for null, so nothing is drawn when there is no priority item.
        if (priorityItem instanceof TranslucentImageItem) {
            priorityItem.draw(canvas);
        }
    }

    public SwapOverlapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwapOverlapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwapOverlapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
