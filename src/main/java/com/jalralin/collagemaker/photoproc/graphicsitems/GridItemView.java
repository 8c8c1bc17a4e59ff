/*
 * Shows one collage grid cell as an image that clips its drawing to clipRect once that rectangle
 * is set. Touches go to a scale detector and a gesture detector, whose listeners both receive this
 * view. Scale gestures reach their detector only while a scroll range is set, and setItem clears
 * that range and returns to a centre-cropped image with no matrix. After each size change a
 * refresh is posted to the current thread's looper, and needsLayout marks a resize from a non-zero
 * size.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class GridItemView extends ImageView {

    /**
     * Set by a resize from a non-zero size and by the first branch of setItem; each reset in
     * setItem clears it again.
     */
    boolean needsLayout = true;
    ScrollRange range;
    View.OnClickListener clickListener;

    private Rect clipRect;
    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;

    public GridItemView(Context context, AttributeSet attr) {
        super(context, attr);
        initDetectors(context);
    }

    public GridItemView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initDetectors(context);
    }

    private void initDetectors(Context context) {
        this.scaleDetector = new ScaleGestureDetector(context, new GridScaleListener(this));
        this.gestureDetector = new GestureDetectorCompat(context, new GridGestureListener(this));
    }

    protected void onDraw(Canvas canvas) {
        if (this.clipRect != null) {
            canvas.clipRect(this.clipRect);
        }
        super.onDraw(canvas);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change from a zero width or height is the first layout and does not set needsLayout;
        // later resizes do.
        if (!(oldw == 0 || oldh == 0)) {
            this.needsLayout = true;
        }
        // The refresh runs on a later turn of this thread's looper rather than inside
        // onSizeChanged.
        new Handler().post(new GridItemRefresher(this));
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean scaleDetected = false;
        // Pinch scaling is tracked only while a scroll range exists.
        if (this.range != null) {
            scaleDetected = this.scaleDetector.onTouchEvent(event);
        }
        // The non-short-circuit | makes the gesture detector see every event, even one the scale
        // detector consumed.
        return scaleDetected | this.gestureDetector.onTouchEvent(event);
    }

    public void scrollTo(int x, int y) {
        if (this.range != null) {
            // Only the upper bounds are enforced here; there is no lower clamp.
            if (x > this.range.maxScrollX) {
                x = this.range.maxScrollX;
            }
            if (y > this.range.maxScrollY) {
                y = this.range.maxScrollY;
            }
            int minInitialScale = this.range.maxScrollX;
            throw null;
        } else {
            super.scrollTo(x, y);
        }
    }

    /**
     * Clips drawing to the view's new size.
     */
    static void applyLayout(GridItemView view) {
        view.clipRect = new Rect(0, 0, view.getWidth(), view.getHeight());
    }

    /**
     * Keeps the listener in this field instead of passing it to View, so this call does not set
     * the base view's own click handling.
     */
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * A non-null item always resets the cell, and a null item resets it only while needsLayout is
     * set. A reset drops the scroll range, clears the image matrix, returns to CENTER_CROP and
     * clears needsLayout.
     */
    public void setItem(GridItemEmpty item) {
        if (item != null) {
            this.needsLayout = true;
            this.range = null;
            setImageMatrix(null);
            setScaleType(ScaleType.CENTER_CROP);
            this.needsLayout = false;
        } else if (this.needsLayout) {
            this.range = null;
            setImageMatrix(null);
            setScaleType(ScaleType.CENTER_CROP);
            this.needsLayout = false;
        }
    }

    /**
     * Upper scroll limits used by scrollTo; EMPTY has both at zero.
     */
    static class ScrollRange {
        static final ScrollRange EMPTY = new ScrollRange();
        int maxScrollX;
        int maxScrollY;
    }
}
