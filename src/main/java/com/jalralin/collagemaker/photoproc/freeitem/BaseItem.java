package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;

/**
 * Base of the freely placed items. The item is drawn from its own scale, rotation and translation
 * (rebuilt into matrix on every draw), and nine reference points: baseCorners unmapped,
 * mappedCorners through matrix (corners and edge midpoints clockwise, centre at 16 and 17).
 */
public abstract class BaseItem extends GraphicItem {
    // The free item's own scale, a float, hides GraphicItem's double scale.
    protected float scale = 1.0F;
    /**
     * The comments below describe the item's own float scale, the field that hides GraphicItem's
     * double scale.
     */
    protected float baseScale;
    public float lastScale;
    public float rotation;
    protected float baseRotation;
    public float totalRotation;
    public float translateX, translateY;
    public float baseOffsetX, baseOffsetY;
    protected float anchorOffsetX, anchorOffsetY;
    protected int intOffsetX, intOffsetY;
    public float resetX, resetY;
    /**
     * Both arrays hold nine x,y pairs, 18 floats, with the centre last; mappedCorners stays null
     * until the first draw.
     */
    protected float[] baseCorners;
    public float[] mappedCorners;
    protected Matrix tempMatrix = new Matrix();
    public int viewWidth, viewHeight;
    protected float pivotX, pivotY;
    protected int order;
    public int layerIndex;
    protected boolean fixedX, fixedY;
    public boolean fixed, snapped, needReset, dragged;
    protected boolean outsideTracked, outsideChanged;
    protected boolean canvasLayout;

    public abstract void onBitmapChanged(Bitmap bitmap);

    public abstract void syncIntegerOffsets();

    public abstract RectF getHitRect();

    public abstract void onScaleStep(float scaleFactor, float focusX, float focusY);

    public abstract BaseItem copy(Context context);

    public abstract void onRecycle();

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getDistance(float x1, float y1, float x2, float y2) {
        return distance(x1, y1, x2, y2);
    }

    @Override
    public double getScale() {
        // Widened from the float field to match GraphicItem's double signature.
        return scale;
    }

    @Override
    public boolean contains(float x, float y) {
        // Hit testing goes through the subclass's rectangle, not through the mapped corners, so it
        // follows whatever box getHitRect builds.
        return getHitRect().contains(x, y);
    }

    /**
     * The box around the mapped reference points; empty before the first draw.
     */
    @Override
    public RectF getBounds() {
        RectF bounds = new RectF();
        if (mappedCorners != null) {
            // Seeded with the first point, not an empty RectF, because union widens from the
            // current edges and would otherwise pull the origin into the box.
            bounds.set(mappedCorners[0], mappedCorners[1], mappedCorners[0], mappedCorners[1]);
            for (int i = 2; i < mappedCorners.length; i += 2) {
                bounds.union(mappedCorners[i], mappedCorners[i + 1]);
            }
        }
        return bounds;
    }

    @Override
    public void drawOn(Bitmap bitmap) {
        // Draws in the bitmap's own pixel coordinates with no scaling, so the bitmap must match
        // the view space.
        draw(new Canvas(bitmap));
    }

    @Override
    public void refresh() {
        onRecycle();
    }
}
