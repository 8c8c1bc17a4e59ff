/*
 * A Path that keeps the raw input points and builds a smoothed curve from them, and owns the paint
 * and matrix used to draw it.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.BlurMaskFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;

public class StrokePath extends Path {
    private PointF lastPoint = null;
    /**
     * Round joins and caps, a blur of half the width and MULTIPLY blending, all set in the
     * constructor.
     */
    private Paint paint = new Paint();
    /**
     * EmojiItem posts every item move onto this matrix, and drawStrokes sets it as the canvas
     * matrix.
     */
    private Matrix matrix = new Matrix();
    private ArrayList<PointF> points = new ArrayList<>();

    public StrokePath(float strokeWidth) {
        new RectF();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0);
        paint.setPathEffect(new CornerPathEffect(10));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        paint.setMaskFilter(new BlurMaskFilter(strokeWidth / 2f, BlurMaskFilter.Blur.NORMAL));
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() {
        return paint;
    }

    public ArrayList<PointF> getPoints() {
        return points;
    }

    public int getPointCount() {
        return points.size();
    }

    /**
     * The first point starts the path; each later point draws a quadratic curve from the previous
     * point to the midpoint, e.g. from (0,0) to (10,4) it ends at (5,2), and repeated identical
     * points are skipped.
     */
    public synchronized void addPoint(PointF point) {
        if (points.size() == 0) {
            lastPoint = point;
            this.moveTo(lastPoint.x, lastPoint.y);
            points.add(point);
        } else {
            float dx = Math.abs(point.x - lastPoint.x);
            float dy = Math.abs(point.y - lastPoint.y);
            if (dx > 0 || dy > 0) {
                this.quadTo(lastPoint.x, lastPoint.y, (point.x + lastPoint.x) / 2, (point.y + lastPoint.y) / 2);
                points.add(point);
                lastPoint = point;
            }
        }
    }
}
