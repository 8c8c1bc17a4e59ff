/*
 * Routes touches to the doodle item while it is the current item: one-finger events build brush
 * strokes point by point and redraw the view, while multi-finger events go to a gesture detector
 * whose callbacks and listener do nothing in this class. handleTouch returns false when the
 * current item is not the aux item or no doodle item exists, and true otherwise.
 */
package com.jalralin.collagemaker.adjust;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.jalralin.collagemaker.photoproc.graphicsitems.BrushStroke;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.gesture.detector.GestureCallback;
import com.jalralin.collagemaker.gesture.detector.GestureDetector2;
import com.jalralin.collagemaker.gesture.detector.ScaleGestureDetector3;

public class DoodleTouchHandler implements GestureCallback {
    private DoodleView doodleView;
    private GestureDetector2 gestureDetector;

    public DoodleTouchHandler(DoodleView doodleView) {
        this.doodleView = doodleView;
        gestureDetector = android.support.design.a.b_2.createGestureDetector(
                doodleView.getContext(), this, new GestureAdapter());
    }


    public boolean handleTouch(MotionEvent event) {
        // 如果不是DoodleItem，则不处理触屏事件
        final GraphicItem item = ItemHolder.getInstance().getCurrentItem();
        if (!ItemUtils.isAuxItem(item)) {
            return false;
        }

        DoodleItem doodleItem = ItemUtils.getAuxItem();
        if (doodleItem == null) {
            return false;
        }

        int pointerCount = event.getPointerCount();
        if (pointerCount == 1) {
            float x = event.getX();
            float y = event.getY();
            // getAction is compared unmasked, so only the plain down, move and up codes match; any
            // other action just reaches the redraw.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    doodleItem.startStroke(x, y);
                    doodleItem.addPoint(new PointF(x, y));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move marks the main item dirty before the point is added.
                    ItemUtils.setMainItemDirty(true);
                    doodleItem.addPoint(new PointF(x, y));
                    break;
                case MotionEvent.ACTION_UP:
                    BrushStroke currentStroke = doodleItem.getLastStroke();
                    // The final point goes straight onto the last stroke, and only if that stroke
                    // exists and already holds points.
                    if (currentStroke != null && currentStroke.getPointCount() > 0) {
                        currentStroke.addPoint(new PointF(x, y));
                    }
                    break;
            }
            // Runs after every single-pointer event, whatever its action.
            doodleView.invalidate();
        } else {
            // 多点触控
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }


    /**
     * 手势识别
     */
    private class GestureAdapter extends ScaleGestureDetector3.SimpleListener {
    }

    @Override
    public void onHandleDrag(MotionEvent ev, float dx, float dy) {

    }

    @Override
    public void onHandleScroll(MotionEvent ev, float dx, float dy, float fvx) {

    }

    @Override
    public void onHandleFling(MotionEvent ev, float fvx, float fvy, float fvx1, float fvy1) {

    }
}
