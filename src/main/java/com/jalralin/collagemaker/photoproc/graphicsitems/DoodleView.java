/*
 * Shows and resizes the auxiliary graphic item that ItemUtils holds, and hands every touch on the
 * view to a DoodleTouchHandler. The view keeps no drawing state of its own. Each draw asks
 * ItemUtils for the auxiliary item, and each size change writes the new view size into that item's
 * layoutWidth and layoutHeight before a redraw is requested.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.adjust.DoodleTouchHandler;

public class DoodleView extends View {

    private DoodleTouchHandler doodleHelper;

    public DoodleView(Context context) {
        super(context);
        setupHelper();
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupHelper();
    }

    public DoodleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupHelper();
    }

    public DoodleView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setupHelper();
    }

    private void setupHelper() {
        // Renders this view through a software layer instead of hardware acceleration; the touch
        // handler is created after that and is given this view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        doodleHelper = new DoodleTouchHandler(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT);
            // The auxiliary item can be absent, and then the cleared canvas stays empty.
            if (ItemUtils.getAuxItem() != null) {
                ItemUtils.getAuxItem().draw(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.debug("DoodleView", "surfaceChanged width = " + w + ", height = " + h);
        // The item is sized to match the view. Zero or negative widths are still stored, but they
        // are logged with a call stack so the caller can be traced.
        GraphicItem item = ItemUtils.getAuxItem();
        if (item != null) {
            item.layoutWidth = w;
            if (w <= 0) {
                LogUtils.debug("restoreState", "layoutWidth is set to 0:");
                DimensionUtils.logCallStack();
            }
            item.layoutHeight = h;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the handler reports the event as handled, the default View touch handling is
        // skipped.
        if (doodleHelper.handleTouch(event))
            return true;
        return super.onTouchEvent(event);
    }

}
