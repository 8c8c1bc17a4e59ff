/*
 * Holds a doodle layer made of brush strokes, with undo and redo. startStroke opens a stroke with
 * the current color, width and eraser setting, and addPoint extends the newest one. Undo and redo
 * move strokes between the open list and a redo stack. finishStrokeGroup moves the open strokes
 * into a committed group that undo and redo can no longer reach. Drawing, saving to a bitmap and
 * transforming cover the committed groups first and then the open strokes, each through its own
 * matrix.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.jalralin.baseutils.fileutils.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class DoodleItem extends GraphicItem {

    private int color = 0xffff0000;
    private float strokeWidth = 12f;
    private boolean eraser = false;

    /**
     * Strokes since the last finishStrokeGroup; these are the only ones undo can remove.
     */
    private List<BrushStroke> strokes = new ArrayList<BrushStroke>();
    private List<BrushStroke> redoStrokes = new ArrayList<>();
    /**
     * Committed batches, each a snapshot of the open strokes when finishStrokeGroup ran.
     */
    private List<List<BrushStroke>> strokeGroups = new ArrayList<>();

    public int getColor() {
        return color;
    }

    public BrushStroke getLastStroke() {
        BrushStroke stroke = null;
        if (strokes.size() > 0) {
            stroke = strokes.get(strokes.size() - 1);
        }
        return stroke;
    }

    public boolean updateHandlePoints() {
        // Indices 0 to 7 hold the four corners of the layout, clockwise from the origin, as x,y
        // pairs, and 8 and 9 hold the centre; with int sizes the halves truncate, so a width of
        // 101 gives 50.
        originalPoints[0] = 0;
        originalPoints[1] = 0;
        originalPoints[2] = originalPoints[0] + layoutWidth;
        originalPoints[3] = 0;
        originalPoints[4] = originalPoints[0] + layoutWidth;
        originalPoints[5] = originalPoints[1] + layoutHeight;
        originalPoints[6] = 0;
        originalPoints[7] = originalPoints[1] + layoutHeight;

        originalPoints[8] = originalPoints[0] + layoutWidth / 2;
        originalPoints[9] = originalPoints[1] + layoutHeight / 2;
        return true;
    }

    public int redo() {
        if (redoStrokes.size() < 0)
            return redoStrokes.size();
        // The last undone stroke is restored first; the return value is how many redo steps
        // remain.
        if (redoStrokes != null && redoStrokes.size() > 0) {
            BrushStroke stroke = redoStrokes.remove(redoStrokes.size() - 1);
            strokes.add(stroke);
        }

        return redoStrokes.size();
    }

    public void finishStrokeGroup() {
        eraser = false;
        // The list is copied before clearing, because the group must keep its strokes after
        // strokes.clear().
        List<BrushStroke> strokeGroup = new ArrayList<BrushStroke>(strokes);
        strokeGroups.add(strokeGroup);
        strokes.clear();
        // Redo history is dropped as well, and the eraser flag is reset, so each group starts in
        // normal drawing mode.
        redoStrokes.clear();
    }


    public int undo() {
        if (strokes != null && strokes.size() > 0) {
            BrushStroke stroke = strokes.remove(strokes.size() - 1);
            if (redoStrokes != null) redoStrokes.add(stroke);
            // Returns the number of open strokes left, or -1 when there was nothing to undo.
            return strokes.size();
        }
        return -1;
    }

    public synchronized void addPoint(PointF point) {
        // Points that arrive before any startStroke are ignored.
        if (getLastStroke() != null)
            getLastStroke().addPoint(point);
    }


    public void startStroke(float x, float y) {
        BrushStroke stroke = new BrushStroke(context);
        // Only positions the path; the point list stays empty until addPoint is called, so
        // drawStroke draws nothing for a stroke with no points.
        stroke.moveTo(x, y);
        stroke.setColor(color);
        stroke.setStrokeWidth(strokeWidth);
        stroke.setEraser(eraser);
        strokes.add(stroke);
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    @Override
    public RectF getBounds() {
        return new RectF(0, 0, layoutWidth, layoutHeight);
    }

    private void drawStroke(Canvas canvas, BrushStroke stroke) {
        ArrayList<PointF> points = stroke.getPoints();
        Paint paint = stroke.getPaint();

        // The path ends at the midpoint of the last two points, so filled dots of half the stroke
        // width at the first point and at that midpoint give both ends a round cap.
        if (points.size() > 1) {
            PointF start = points.get(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(start.x, start.y, paint.getStrokeWidth() / 2, paint);

            PointF end = points.get(points.size() - 1);
            PointF endPre = points.get(points.size() - 2);
            canvas.drawCircle((end.x + endPre.x) / 2, (end.y + endPre.y) / 2, paint.getStrokeWidth() / 2, paint);

            paint.setStyle(Paint.Style.STROKE);

            canvas.drawPath(stroke, paint);

        } else if (points.size() == 1) {
            PointF start = points.get(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(start.x, start.y, paint.getStrokeWidth() / 2, paint);
            // Here the style is still FILL, and it stays FILL on the paint after the call.
            canvas.drawPath(stroke, paint);
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    @Override
    public boolean isActiveAt(long timeMs) {
        return true;
    }

    public void transform(float tx, float ty, float sx, float sy, float pivotX, float pivotY) {
        // Each matrix gets the translation and then the scale about the pivot; with tx 10, sx 2
        // and pivot x 0, a point at x 5 goes to 15 and then to 30.
        for (List<BrushStroke> group : strokeGroups) {
            for (BrushStroke stroke : group) {
                stroke.getMatrix().postTranslate(tx, ty);
                stroke.getMatrix().postScale(sx, sy, pivotX, pivotY);
            }
        }

        for (BrushStroke stroke : strokes) {
            stroke.getMatrix().postTranslate(tx, ty);
            stroke.getMatrix().postScale(sx, sy, pivotX, pivotY);
        }
    }

    @Override
    public boolean contains(float x, float y) {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        // setMatrix replaces the canvas matrix for each stroke, so the save and restore bring back
        // the caller's matrix afterwards.
        canvas.save();

        for (List<BrushStroke> group : strokeGroups) {
            for (BrushStroke stroke : group) {
                canvas.setMatrix(stroke.getMatrix());
                drawStroke(canvas, stroke);
            }
        }

        for (BrushStroke stroke : strokes) {
            canvas.setMatrix(stroke.getMatrix());
            drawStroke(canvas, stroke);
        }

        canvas.restore();
    }

    @Override
    public void drawOn(Bitmap bitmap) {
        AnalyticsTracker.trackEvent("DoodleItem/Save");
        Canvas canvas = new Canvas(bitmap);
        int maxDimen = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int maxDimenOriginal = Math.max(layoutWidth, layoutHeight);

        // Maps layout pixels to bitmap pixels by the longer sides; a 2000 by 1500 bitmap over a
        // 1000 by 800 layout gives 2.0.
        float scale = 1f * maxDimen / maxDimenOriginal;
        canvas.save();
        canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 255, Canvas.ALL_SAVE_FLAG);

        // The offscreen layer is cleared to transparent before any stroke is drawn onto it.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        for (List<BrushStroke> group : strokeGroups) {
            for (BrushStroke stroke : group) {
                Matrix matrix = new Matrix(stroke.getMatrix());
                // The scale is applied after a copy of the stroke's own transform, so the stroke
                // keeps its matrix for on-screen drawing.
                matrix.postScale(scale, scale, 0, 0);
                canvas.setMatrix(matrix);
                drawStroke(canvas, stroke);
            }
        }

        for (BrushStroke stroke : strokes) {
            Matrix matrix = new Matrix(stroke.getMatrix());
            matrix.postScale(scale, scale, 0, 0);
            canvas.setMatrix(matrix);
            drawStroke(canvas, stroke);
        }
        canvas.restore();
    }

    @Override
    public void refresh() {
        // Only the open strokes, the redo stack and the color are reset; committed groups, stroke
        // width and the eraser flag are kept.
        if (strokes != null) strokes.clear();
        if (redoStrokes != null) redoStrokes.clear();
        color = 0xffff0000;
    }

}
