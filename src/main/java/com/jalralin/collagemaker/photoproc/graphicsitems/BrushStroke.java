/*
 * Records one freehand stroke as a Path and keeps the Paint and transform Matrix needed to draw
 * it. Each point fed to addPoint becomes a curve segment of the path and is also kept in a list,
 * so the drawing code can find where the stroke starts and ends.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.jalralin.baseutils.fileutils.DimensionUtils;

import java.util.ArrayList;

public class BrushStroke extends Path {

    private Context context;
    private int color = 0xffff0000;
    private float strokeWidth = 12f;
    private int alpha = 255;
    private Paint paint = null;
    /**
     * Every accepted point in input order; the drawing code reads the first and last two entries
     * to place round end dots.
     */
    private ArrayList<PointF> points = new ArrayList<PointF>();
    private PointF lastPoint = null;

    /**
     * The path's own coordinates never change; the owner keeps its translate and scale here and
     * sets it on the canvas before drawing.
     */
    private Matrix matrix;

    public BrushStroke(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Width is kept in dp and converted to pixels through DimensionUtils.dpToPx, both here and
        // in setStrokeWidth.
        paint.setStrokeWidth(DimensionUtils.dpToPx(context, strokeWidth));
        paint.setColor(color);
        paint.setAlpha(alpha);
        matrix = new Matrix();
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

    public void setColor(int color) {
        this.color = color;
        // Paint.setColor also takes the alpha channel from the color, so this replaces the alpha
        // set in the constructor.
        this.paint.setColor(color);
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        this.paint.setStrokeWidth(DimensionUtils.dpToPx(context, strokeWidth));
    }

    public void setEraser(boolean isEraser) {
        if (isEraser) {
            paint.setColor(Color.TRANSPARENT);
            // Only the true case changes the paint: a transparent color combined with a MULTIPLY
            // transfer mode.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }
    }

    // Smooths the path with a quadratic curve through the midpoint of consecutive points.
    public synchronized void addPoint(PointF point) {
        // The first point only moves the pen, so a stroke with a single point has no segment yet.
        if (points.size() == 0) {
            lastPoint = point;
            moveTo(lastPoint.x, lastPoint.y);
            points.add(point);

        } else {
            float dx = Math.abs(point.x - lastPoint.x);
            float dy = Math.abs(point.y - lastPoint.y);
            // A point equal to the previous one is dropped, so it neither adds a segment nor grows
            // the point list.
            if (dx > 0 || dy > 0) {
                // The previous point is the control point and the curve ends halfway to the new
                // one; for last (0,0) and new (10,4) the curve ends at (5,2), so the path always
                // stops short of the latest point.
                quadTo(lastPoint.x, lastPoint.y, (point.x + lastPoint.x) / 2, (point.y + lastPoint.y) / 2);
                points.add(point);
                lastPoint = point;
            }
        }
    }
}
