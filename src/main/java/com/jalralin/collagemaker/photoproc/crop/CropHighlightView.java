/*
 * setup must run first: it copies the matrix, the image bounds and the starting crop, and fixes
 * the aspect ratio, which circles always keep. hitTest classifies a touch, and the caller passes
 * that code to moveBy with each drag delta. moveBy turns screen distances into bitmap pixels and
 * shifts or grows cropRectF inside the image. It then recomputes the screen rectangle and redraws
 * the owner. draw shades the area outside the crop and outlines the crop.
 */
package com.jalralin.collagemaker.photoproc.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop rectangle drawn over the image in CropImageView. cropRectF is kept in bitmap pixels;
 * cropRect is the same rectangle mapped to the screen through imageMatrix. hitTest reports 1 for a
 * touch outside, 32 for one inside, and otherwise the sum of the edge bits 2 left, 4 right, 8 top
 * and 16 bottom that lie within the touch margin.
 */
public class CropHighlightView {
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 2;
    public static final int GROW_RIGHT_EDGE = 4;
    public static final int GROW_TOP_EDGE = 8;
    public static final int GROW_BOTTOM_EDGE = 16;
    public static final int MOVE = 32;

    public enum Mode { None, Initial, Move, Grow }

    private final View owner;
    private final Paint focusPaint = new Paint();
    private final Paint noFocusPaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private final float touchMargin;

    public Rect cropRect;
    public RectF cropRectF;
    public Matrix imageMatrix;
    public boolean focused;
    public boolean locked;
    public boolean freeform;
    /**
     * Image bounds in bitmap pixels; moveBy and growBy keep the crop inside them.
     */
    private RectF imageRect;
    private boolean circle;
    private boolean maintainAspect;
    private float aspectRatio;
    private Mode mode = Mode.None;

    public CropHighlightView(View owner) {
        this.owner = owner;
        // A 20 dp touch band; at density 2.0 it is 40 screen pixels.
        this.touchMargin = 20.0f * owner.getResources().getDisplayMetrics().density;
        focusPaint.setARGB(125, 50, 50, 50);
        noFocusPaint.setARGB(125, 50, 50, 50);
        outlinePaint.setStrokeWidth(3.0f);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.WHITE);
    }

    public void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspect) {
        this.imageMatrix = new Matrix(matrix);
        this.imageRect = new RectF(imageRect);
        this.cropRectF = new RectF(cropRect);
        this.circle = circle;
        this.maintainAspect = circle || maintainAspect;
        // The ratio comes from the starting crop, for example 400 by 300 gives 1.333, and growBy
        // holds it whenever maintainAspect is set.
        this.aspectRatio = cropRect.width() / cropRect.height();
        this.cropRect = computeLayout();
        this.focused = true;
        this.freeform = !this.maintainAspect;
    }

    public void setMode(Mode mode) {
        // Only a real change invalidates, so repeated calls cause no redraw.
        if (mode != this.mode) {
            this.mode = mode;
            owner.invalidate();
        }
    }

    /**
     * The crop in bitmap pixels, for cutting the picture.
     */
    public Rect getCropRect() {
        // Truncates toward zero, so a crop from 10.7 to 200.9 gives 10 to 200.
        return new Rect((int) cropRectF.left, (int) cropRectF.top, (int) cropRectF.right, (int) cropRectF.bottom);
    }

    public void update() {
        cropRect = computeLayout();
    }

    private Rect computeLayout() {
        // Maps a copy so cropRectF stays in bitmap pixels; rounding moves each screen edge by up
        // to half a pixel.
        RectF r = new RectF(cropRectF);
        imageMatrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    public void draw(Canvas canvas) {
        if (cropRect == null) {
            return;
        }
        canvas.save();
        Path path = new Path();
        if (circle) {
            path.addCircle(cropRect.exactCenterX(), cropRect.exactCenterY(), cropRect.width() / 2.0f, Path.Direction.CW);
        } else {
            path.addRect(new RectF(cropRect), Path.Direction.CW);
        }
        // Dims everything outside the crop.
        Rect viewRect = new Rect();
        owner.getDrawingRect(viewRect);
        canvas.save();
        canvas.clipRect(viewRect);
        Path outside = new Path();
        outside.addRect(new RectF(viewRect), Path.Direction.CW);
        outside.addPath(path);
        // With even-odd filling, the area covered by both the view rectangle and the crop path
        // counts twice and stays clear.
        outside.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(outside, focused ? focusPaint : noFocusPaint);
        canvas.restore();
        // The outline is drawn after the clip is restored.
        canvas.drawPath(path, outlinePaint);
        canvas.restore();
    }

    public int hitTest(float x, float y) {
        // Works from a fresh layout of cropRectF rather than the stored cropRect.
        Rect r = computeLayout();
        int result = GROW_NONE;
        if (circle) {
            float dx = x - r.centerX();
            float dy = y - r.centerY();
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            float radius = r.width() / 2.0f;
            // A touch within the margin of the rim picks one edge by its dominant axis: with
            // margin 40, radius 100 and a touch at dx 30, dy -90, the distance is about 95, so it
            // lies in the band, and the upward dy gives GROW_TOP_EDGE.
            if (Math.abs(distance - radius) <= touchMargin) {
                result = Math.abs(dy) > Math.abs(dx)
                        ? (dy < 0 ? GROW_TOP_EDGE : GROW_BOTTOM_EDGE)
                        : (dx < 0 ? GROW_LEFT_EDGE : GROW_RIGHT_EDGE);
            } else if (distance < radius) {
                result = MOVE;
            }
            return result;
        }
        // The edge bands reach a margin past the corners, so a corner touch sets two bits: at the
        // top-left, result is 1|2|8, and once the GROW_NONE bit is cleared below it becomes 10.
        boolean verticalCheck = y >= r.top - touchMargin && y < r.bottom + touchMargin;
        boolean horizontalCheck = x >= r.left - touchMargin && x < r.right + touchMargin;
        if (Math.abs(r.left - x) < touchMargin && verticalCheck) {
            result |= GROW_LEFT_EDGE;
        }
        if (Math.abs(r.right - x) < touchMargin && verticalCheck) {
            result |= GROW_RIGHT_EDGE;
        }
        if (Math.abs(r.top - y) < touchMargin && horizontalCheck) {
            result |= GROW_TOP_EDGE;
        }
        if (Math.abs(r.bottom - y) < touchMargin && horizontalCheck) {
            result |= GROW_BOTTOM_EDGE;
        }
        // Only a touch matching no edge can become MOVE; Rect.contains excludes the right and
        // bottom lines.
        if (result == GROW_NONE && r.contains((int) x, (int) y)) {
            result = MOVE;
        } else if (result != GROW_NONE) {
            result &= ~GROW_NONE;
        }
        return result;
    }

    /**
     * Moves or resizes by a screen delta, converted to bitmap pixels.
     */
    public void moveBy(int edge, float dx, float dy) {
        if (locked || edge == GROW_NONE) {
            return;
        }
        Rect r = computeLayout();
        // The scale factors below divide by these sizes.
        if (r.width() == 0 || r.height() == 0) {
            return;
        }
        // Screen-to-bitmap factors: a crop 1000 bitmap pixels wide shown 500 wide gives xScale 2,
        // so a 10-pixel drag moves 20 bitmap pixels.
        float xScale = cropRectF.width() / r.width();
        float yScale = cropRectF.height() / r.height();
        if (edge == MOVE) {
            moveBy(dx * xScale, dy * yScale);
        } else {
            // Zeroes the delta on any axis that no grabbed edge lies on.
            if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
                dx = 0;
            }
            if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
                dy = 0;
            }
            // growBy insets by the negated delta, so each side moves by it; a left-edge drag of
            // -10 becomes +10 and widens the crop by 20.
            float xDelta = dx * xScale * ((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1);
            float yDelta = dy * yScale * ((edge & GROW_TOP_EDGE) != 0 ? -1 : 1);
            growBy(xDelta, yDelta);
        }
        update();
        owner.invalidate();
    }

    private void moveBy(float dx, float dy) {
        // After the shift, the first offset pushes the crop back from the left and top image
        // bounds and the second from the right and bottom.
        cropRectF.offset(dx, dy);
        cropRectF.offset(Math.max(0, imageRect.left - cropRectF.left), Math.max(0, imageRect.top - cropRectF.top));
        cropRectF.offset(Math.min(0, imageRect.right - cropRectF.right), Math.min(0, imageRect.bottom - cropRectF.bottom));
    }

    private void growBy(float dx, float dy) {
        if (maintainAspect) {
            if (dx != 0) {
                // With a kept ratio, x drives y: aspectRatio 2 and dx 10 give dy 5, and a corner
                // drag uses only dx.
                dy = dx / aspectRatio;
            } else if (dy != 0) {
                dx = dy * aspectRatio;
            }
        }
        RectF r = new RectF(cropRectF);
        r.inset(-dx, -dy);
        // A step that would go below 25 bitmap pixels or exceed the image on either side is
        // dropped whole, leaving the crop unchanged.
        float minSize = 25.0f;
        if (r.width() < minSize || r.height() < minSize) {
            return;
        }
        if (r.width() > imageRect.width() || r.height() > imageRect.height()) {
            return;
        }
        // A grown rectangle that crosses an image side is slid back inside, which works because
        // the size check above guarantees it fits.
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0);
        }
        if (r.top < imageRect.top) {
            r.offset(0, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0, -(r.bottom - imageRect.bottom));
        }
        cropRectF.set(r);
    }
}
