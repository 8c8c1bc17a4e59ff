/*
 * Base for the items placed on the collage canvas. Each item keeps ten reference coordinates in
 * originalPoints: four corners at indices 0–7 and a rotation handle at 8–9. A Matrix maps them
 * into points. Every transform method posts onto matrix and then remaps points from
 * originalPoints, so originalPoints stays the untransformed reference and points holds the current
 * position. Geometry queries such as getRotation, getScaleRatio and the content sizes compare the
 * two arrays. saveState copies the transform and flags into a Bundle that subclasses extend, and
 * subclasses supply drawing and bounds.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.util.Arrays;

public abstract class GraphicItem {
    protected Bundle state;
    protected Context context;
    protected int layoutWidth;
    protected boolean enabled;
    public boolean selected;
    /**
     * Kept apart from matrix. Among the transform methods only rotate changes it, by posting the
     * same rotation about the origin. resetMatrix clears only this matrix.
     */
    protected Matrix backgroundMatrix;
    /**
     * Only scaleUniform multiplies this value. scaleAround changes matrix without touching it, so
     * getContentWidth and getContentHeight reflect uniform scaling only.
     */
    protected double scale;
    protected float degree;
    protected boolean visible;
    protected boolean changed;
    protected int bgColor;
    /**
     * Untransformed coordinates: corners as x,y pairs at indices 0–7, in the order that contains
     * walks round them, then the rotation handle at 8 and 9.
     */
    public float[] originalPoints;
    /**
     * Overwritten with matrix applied to originalPoints by every transform method. contains also
     * replaces it with a freshly mapped array.
     */
    public float[] points;
    protected boolean vFlip;
    protected boolean hFlip;
    public float handleDistance;
    public float rotateHandleDistance;
    protected int layoutHeight;
    protected boolean locked;
    protected boolean paused;
    protected Matrix matrix;
    protected int layer = 1;

    public GraphicItem() {
        this.state = new Bundle();
        this.matrix = new Matrix();
        this.backgroundMatrix = new Matrix();
        this.scale = 1.0;
        this.degree = 0.0f;
        this.visible = true;
        this.enabled = true;
        this.changed = true;
        this.bgColor = -1;
        // Ten floats hold four corner pairs plus the handle pair, and both arrays must keep this
        // length for mapPoints to fill points.
        this.originalPoints = new float[10];
        this.points = new float[10];
        this.vFlip = false;
        this.hFlip = false;
        this.context = CollageMakerApplication.getAppContext();
    }

    public abstract void refresh();

    public abstract void draw(final Canvas canvas);

    /**
     * By default no item is active at any time. TimedGraphicItem overrides this with its time
     * window.
     */
    public boolean isActiveAt(final long time) {
        return false;
    }

    public void drawExtra(Canvas canvas) {
    }

    public abstract void drawOn(final Bitmap bitmap);

    public abstract RectF getBounds();

    /**
     * Only contains uses this check. An empty array has no NaN and gives false.
     */
    protected boolean hasNaN(final float[] array) {
        for (int i = 0; i < array.length; ++i) {
            if (Float.isNaN(array[i])) {
                return true;
            }
        }
        return false;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public void resetMatrix() {
        this.backgroundMatrix.reset();
    }

    public void setBackgroundMatrixValues(final float[] values) {
        this.backgroundMatrix.setValues(values);
    }

    public Matrix getBackgroundMatrix() {
        return this.backgroundMatrix;
    }

    public float[] getBackgroundMatrixValues() {
        final float[] values = new float[9];
        this.backgroundMatrix.getValues(values);
        return values;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public void setState(final Bundle state) {
        this.state = state;
    }

    public void setVFlip(final boolean vFlip) {
        this.vFlip = vFlip;
    }

    public void setHFlip(final boolean hFlip) {
        this.hFlip = hFlip;
    }

    public void setScale(final double scale) {
        this.scale = scale;
    }

    public void setChanged(final boolean changed) {
        this.changed = changed;
    }

    /**
     * Writes into whatever Bundle setState last installed. Both matrices are stored as
     * Arrays.toString text, so an identity matrix becomes "[1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0,
     * 0.0, 1.0]".
     */
    public void saveState() {
        this.state.putBoolean("IsChanged", this.changed);
        final Bundle state = this.state;
        final float[] values = new float[9];
        this.matrix.getValues(values);
        state.putString("Matrix", Arrays.toString(values));
        this.state.putDouble("Scale", this.scale);
        this.state.putFloat("Degree", this.degree);
        this.state.putInt("BGColor", this.bgColor);
        this.state.putInt("LayoutWidth", this.layoutWidth);
        this.state.putInt("LayoutHeight", this.layoutHeight);
        this.state.putString("BackgroundMatrix", Arrays.toString(this.getBackgroundMatrixValues()));
        this.state.putBoolean("IsVFlip", this.vFlip);
        this.state.putBoolean("IsHFlip", this.hFlip);
        this.state.putBoolean("IsSelected", this.selected);
    }

    public float getRotateHandleX() {
        return this.points[8];
    }

    public float getRotateHandleY() {
        return this.points[9];
    }

    public PointF getRotatePoint() {
        return new PointF(this.points[8], this.points[9]);
    }

    /**
     * Takes the midpoint of corners 1 and 2 (indices 2–5) and builds the vector (midX − handleX,
     * handleY − midY). It passes that vector to b_2.vectorLength and caches the result in
     * rotateHandleDistance.
     */
    public float getRotateHandleDistance() {
        final PointF edgeCenter = new PointF((this.points[2] + this.points[4]) / 2.0f, (this.points[3] + this.points[5]) / 2.0f);
        this.rotateHandleDistance = android.support.design.a.b_2.vectorLength(new PointF(edgeCenter.x - this.points[8], this.points[9] - edgeCenter.y));
        return this.rotateHandleDistance;
    }

    /**
     * Builds the same kind of vector from corner 2 (indices 4 and 5) to the rotation handle, and
     * caches the result in handleDistance.
     */
    public float getHandleDistance() {
        return this.handleDistance = android.support.design.a.b_2.vectorLength(new PointF(this.points[4] - this.getRotatePoint().x, this.getRotatePoint().y - this.points[5]));
    }

    /**
     * Measures the angle between the first edge (corner 0 to corner 1) in originalPoints and the
     * same edge in points, using acos of their normalised dot product, so the raw angle runs from
     * 0 to 180. For example, with an original edge of (0, 10) and a current edge of (10, 0), the
     * dot product is 0 and the result is 90. If the current corners coincide, the lengths are zero
     * and the result is NaN.
     */
    public float getRotation() {
        final PointF origStart = new PointF(this.originalPoints[0], this.originalPoints[1]);
        final PointF origEnd = new PointF(this.originalPoints[2], this.originalPoints[3]);
        final PointF curStart = new PointF(this.points[0], this.points[1]);
        final PointF curEnd = new PointF(this.points[2], this.points[3]);
        final PointF origVector = new PointF(origEnd.x - origStart.x, origEnd.y - origStart.y);
        final PointF curVector = new PointF(curEnd.x - curStart.x, curEnd.y - curStart.y);
        final float angle = (float)Math.toDegrees(Math.acos((origVector.x * curVector.x + origVector.y * curVector.y) / (origVector.length() * curVector.length())));
        final float dx = curEnd.x - curStart.x;
        final float dy = curEnd.y - curStart.y;
        float result;
        // An upward current edge (dy < 0) with a nonzero dx is mirrored to 360 − angle; dx of 0
        // keeps the raw angle. For example, with an original edge of (0, 10) and a current edge of
        // (−5, −5), the raw angle is 135 and the result is 225.
        if (dx < 0.0f && dy < 0.0f) {
            result = 360.0f - angle;
        }
        else {
            result = angle;
            if (dx > 0.0f) {
                result = angle;
                if (dy < 0.0f) {
                    result = 360.0f - angle;
                }
            }
        }
        return result;
    }

    public float getDegree() {
        return this.degree;
    }

    /**
     * Compares the current length of the first edge with its original length. For example, 150
     * against 100 gives 1.5.
     */
    public float getScaleRatio() {
        return android.support.design.a.b_2.distance(this.points[0], this.points[1], this.points[2], this.points[3]) / android.support.design.a.b_2.distance(this.originalPoints[0], this.originalPoints[1], this.originalPoints[2], this.originalPoints[3]);
    }

    public float distance(final float x1, final float y1, final float x2, final float y2) {
        return (float)Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Takes the original length of the edge from corner 1 to corner 2 and multiplies it by scale,
     * truncating to int. For example, 200 × 1.5 gives 300, and 0.9 gives 0.
     */
    public int getContentWidth() {
        return (int)(this.distance(this.originalPoints[2], this.originalPoints[3], this.originalPoints[4], this.originalPoints[5]) * this.scale);
    }

    /**
     * Takes the original length of the edge from corner 0 to corner 1 and multiplies it by scale,
     * truncating to int.
     */
    public int getContentHeight() {
        return (int)(this.distance(this.originalPoints[0], this.originalPoints[1], this.originalPoints[2], this.originalPoints[3]) * this.scale);
    }

    public Bundle getStateBundle() {
        return this.state;
    }

    public int getLayoutHeight() {
        return this.layoutHeight;
    }

    public int getLayoutWidth() {
        return this.layoutWidth;
    }

    public void setLayoutWidth(final int layoutWidth) {
        this.layoutWidth = layoutWidth;
        // A width of zero or less is still stored. The method only logs it and dumps the call
        // stack.
        if (layoutWidth <= 0) {
            LogUtils.log("restoreState", "layoutWidth is set to 0:");
            DimensionUtils.logCallStack();
        }
    }

    public void setLayoutHeight(final int layoutHeight) {
        this.layoutHeight = layoutHeight;
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    public double getScale() {
        return this.scale;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isHFlip() {
        return this.hFlip;
    }

    public boolean isVFlip() {
        return this.vFlip;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    /**
     * A zero delta resets degree to 0 rather than doing nothing. ImageSaver.finishSave relies on
     * this. Java's % keeps the sign: 350 + 20 gives 10, and −30 stays −30.
     */
    public void addDegree(final float delta) {
        if (delta != 0.0f) {
            this.degree += delta;
            this.degree %= 360.0f;
        }
        else {
            this.degree = 0.0f;
        }
    }

    /**
     * True when the other item's bounds intersect this item's bounds; an item does not overlap
     * itself.
     */
    public boolean overlaps(final GraphicItem graphicItem) {
        return graphicItem != this && RectF.intersects(this.getBounds(), graphicItem.getBounds());
    }

    /**
     * All four corners of the other item's points must pass contains; its rotation handle is
     * ignored. Each of the four calls remaps this item's points again.
     */
    public boolean containsItem(final GraphicItem graphicItem) {
        return this.contains(graphicItem.points[0], graphicItem.points[1]) && this.contains(graphicItem.points[2], graphicItem.points[3]) && this.contains(graphicItem.points[4], graphicItem.points[5]) && this.contains(graphicItem.points[6], graphicItem.points[7]);
    }

    /**
     * Remaps the corners from originalPoints first, so the test follows the current matrix even
     * when points is stale. If the mapping yields NaN, the method reports a hit and leaves points
     * unchanged. For a rectangle, the four edge tests pass only for a point strictly inside it, so
     * points on the border fail.
     */
    public boolean contains(final float x, final float y) {
        final float[] mapped = this.originalPoints.clone();
        this.matrix.mapPoints(mapped, this.originalPoints);
        if (this.hasNaN(mapped)) {
            return true;
        }
        this.points = mapped;
        return this.checkSide(new PointF(this.points[0], this.points[1]), new PointF(this.points[2], this.points[3]), new PointF(x, y)) && this.checkSide(new PointF(this.points[2], this.points[3]), new PointF(this.points[4], this.points[5]), new PointF(x, y)) && this.checkSide(new PointF(this.points[4], this.points[5]), new PointF(this.points[6], this.points[7]), new PointF(x, y)) && this.checkSide(new PointF(this.points[6], this.points[7]), new PointF(this.points[0], this.points[1]), new PointF(x, y));
    }

    // Dot product of (end - start) and (point - start); positive or NaN counts as inside
    protected boolean checkSide(final PointF start, final PointF end, final PointF point) {
        final double dot = (end.y - start.y) * (point.y - start.y) + (end.x - start.x) * (point.x - start.x);
        return dot > 0.0 || Double.isNaN(dot);
    }

    /**
     * The post* calls apply after the existing transform, in canvas coordinates, and points is
     * then remapped so it matches.
     */
    public void translate(final float dx, final float dy) {
        this.matrix.postTranslate(dx, dy);
        this.matrix.mapPoints(this.points, this.originalPoints);
    }

    /**
     * Rotates about the handle position as it stands before the rotation. The background matrix
     * gets the same angle about the origin.
     */
    public void rotate(final float degrees) {
        this.matrix.postRotate(degrees, this.getRotateHandleX(), this.getRotateHandleY());
        this.matrix.mapPoints(this.points, this.originalPoints);
        this.backgroundMatrix.postRotate(degrees, 0.0f, 0.0f);
    }

    public void rotateAround(final float degrees, final float px, final float py) {
        this.matrix.postRotate(degrees, px, py);
        this.matrix.mapPoints(this.points, this.originalPoints);
    }

    public void scaleAround(final float sx, final float sy, final float px, final float py) {
        this.matrix.postScale(sx, sy, px, py);
        this.matrix.mapPoints(this.points, this.originalPoints);
    }

    /**
     * Unlike scaleAround, this also multiplies scale by the factor. For example, two calls with 2
     * leave scale at 4.
     */
    public void scaleUniform(final float factor, final float px, final float py) {
        this.scale *= factor;
        this.matrix.postScale(factor, factor, px, py);
        this.matrix.mapPoints(this.points, this.originalPoints);
    }

    public void setPaused(final boolean paused) {
        this.paused = paused;
    }
}
