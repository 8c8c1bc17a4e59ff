/*
 * Keeps a zoomed grid image covering its host view while it is panned, and decides whether the
 * view's parent may intercept touches. getBoundedTranslation maps the item's canvas rectangle
 * through its matrix plus the proposed step. It then returns the step adjusted so that a smaller
 * image is centered and a larger one leaves no gap at an edge, and records in boundsMode which
 * horizontal case applied. getBoundsCorrection applies the same edge rule to an item's current
 * bounds, without centering.
 */
package com.jalralin.collagemaker.adjust;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.gesture.detector.GestureDetector2;

public class ImageBoundsHelper {

    private View view;

    /**
     * Horizontal case from the last getBoundedTranslation: 2 means the image fits and is centered,
     * 0 a left gap was closed, 1 a right gap was closed, -1 no correction was needed.
     */
    private int boundsMode = 2;

    /**
     * Scratch rectangle and matrix reused across calls and overwritten on each call.
     */
    private final RectF imageRect = new RectF();

    private final Matrix imageMatrix = new Matrix();

    private ImageBoundsHelper(View view) {
        this.view = view;
    }

    public static ImageBoundsHelper create(View view) {
        return new ImageBoundsHelper(view);
    }

    /**
     * Returns {0, 0} when the item or view is null, or when the item's scale ratio does not exceed
     * the TargetZoomScale preference (default 0.1) by more than 1e-5. Otherwise it returns the
     * step plus the correction.
     */
    public float[] getBoundedTranslation(Context context, GestureDetector2 gestureDetector, GridImageItem gridImageItem, float deltaX, float deltaY) {
        if (gridImageItem != null) {
            View hostView = this.view;
            if (hostView != null && !(gridImageItem.getScaleRatio() - Preferences.getPreferences(context).getFloat("TargetZoomScale", 0.1f) <= 1e-05f)) {
                this.imageMatrix.set(gridImageItem.getMatrix());
                this.imageMatrix.postTranslate(deltaX, deltaY);
                this.imageRect.set(0.0f, 0.0f, (float) gridImageItem.getCanvasWidth(), (float) gridImageItem.getCanvasHeight());
                this.imageMatrix.mapRect(this.imageRect);
                RectF mappedRect = this.imageRect;
                float[] correction = {0.0f, 0.0f};
                if (mappedRect != null) {
                    View boundsView = this.view;
                    if (boundsView != null) {
                        float width = mappedRect.width();
                        float height = mappedRect.height();
                        View widthView = this.view;
                        // The available area excludes padding on both sides.
                        int viewWidth = (widthView.getWidth() - widthView.getPaddingLeft()) - widthView.getPaddingRight();
                        View heightView = this.view;
                        int viewHeight = (heightView.getHeight() - heightView.getPaddingTop()) - heightView.getPaddingBottom();
                        // Example: view height 1000, image height 800 with top at 50 after the
                        // step gives a correction of (1000 - 800) / 2 - 50 = 50, so the top lands
                        // at 100 and the bottom at 900.
                        if (height <= ((float) viewHeight)) {
                            correction[1] = (((float) viewHeight) - height) / 2.0f;
                            correction[1] = correction[1] - mappedRect.top;
                        } else if (mappedRect.top > 0.0f) {
                            correction[1] = -mappedRect.top;
                        } else if (mappedRect.bottom < ((float) viewHeight)) {
                            correction[1] = ((float) viewHeight) - mappedRect.bottom;
                        }
                        if (width <= ((float) viewWidth)) {
                            correction[0] = ((((float) viewWidth) - width) / 2.0f) - mappedRect.left;
                            this.boundsMode = 2;
                        } else if (mappedRect.left > 0.0f) {
                            this.boundsMode = 0;
                            correction[0] = -mappedRect.left;
                        } else if (mappedRect.right < ((float) viewWidth)) {
                            this.boundsMode = 1;
                            correction[0] = ((float) viewWidth) - mappedRect.right;
                        } else {
                            this.boundsMode = -1;
                        }
                    }
                }
                ViewParent parent = this.view.getParent();
                // During a multi-touch gesture, or with no detector, the parent is kept from
                // intercepting. Interception is handed back only when the image is centered
                // horizontally, or when the drag keeps pushing toward the edge just pulled in
                // (deltaX of at least 1 with a left gap, at most -1 with a right gap). Case -1
                // leaves the earlier request unchanged.
                if (gestureDetector == null || gestureDetector.isInProgress()) {
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                } else if (this.boundsMode == 2 || (this.boundsMode == 0 && deltaX >= 1.0f) || (this.boundsMode == 1 && deltaX <= -1.0f)) {
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                return new float[]{correction[0] + deltaX, correction[1] + deltaY};
            }
        }
        return new float[]{0.0f, 0.0f};
    }

    /**
     * Uses the item's current bounds, so no step is added. An axis where the item fits gets zero
     * instead of centering. Example: view width 1000 with bounds from -300 to 900 gives width
     * 1200; left is not above 0 and right is below 1000, so deltaX = 100.
     */
    public float[] getBoundsCorrection(GraphicItem graphicItem) {
        float deltaY = 0.0f;
        float[] noCorrection = {0.0f, 0.0f};
        if (graphicItem == null || this.view == null) {
            return noCorrection;
        }
        RectF itemRect = graphicItem.getBounds();
        if (itemRect == null || this.view == null) {
            return noCorrection;
        }
        float width = itemRect.width();
        float height = itemRect.height();
        View widthView = this.view;
        int viewWidth = (widthView.getWidth() - widthView.getPaddingLeft()) - widthView.getPaddingRight();
        View heightView = this.view;
        int viewHeight = (heightView.getHeight() - heightView.getPaddingTop()) - heightView.getPaddingBottom();
        float deltaX = width <= ((float) viewWidth) ? 0.0f : itemRect.left > 0.0f ? -itemRect.left : itemRect.right < ((float) viewWidth) ? ((float) viewWidth) - itemRect.right : 0.0f;
        if (!(height <= ((float) viewHeight))) {
            if (itemRect.top > 0.0f) {
                deltaY = -itemRect.top;
            } else if (itemRect.bottom < ((float) viewHeight)) {
                deltaY = ((float) viewHeight) - itemRect.bottom;
            }
        }
        return new float[]{deltaX, deltaY};
    }
}
