/*
 * Describes a cell outline whose points are percentages of the canvas and turns it into a Polygon
 * in pixels. init stores the points and sizes, takes the bounds of the raw points, builds the
 * polygon through buildPolygon and records whether it is anything other than a rotated rectangle.
 * buildPolygon scales the points about the canvas centre and then shrinks the polygon by an edge
 * radius and a corner value. It also stores that radius, so getRadius reflects the most recent
 * build, which may be one for another size. getScaledBounds and getBoundsFor give bounds for other
 * canvas sizes without replacing the stored polygon.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.geometry.Line;
import com.jalralin.baseutils.geometry.Polygon;

import java.util.ArrayList;
import java.util.List;

public class ViewPort {
    /**
     * Extra point appended by getAllPoints; it is held by reference, not copied.
     */
    private PointF anchor;

    private float canvasHeight;

    private float canvasWidth;

    private float insetX;

    private float insetY;

    private float percentX;

    private float cornerRatio;

    private float scale;
    private boolean irregular = false;
    /**
     * Set and read only as a whole through setExtraPoints and getExtraPoints; getAllPoints does
     * not include it.
     */
    private List<PointF> extraPoints;
    private List<PointF> points;
    private float radius;
    private RectF bounds;
    private Polygon polygon;

    /**
     * Leaves polygon null, so until setPoints runs, containsPoint returns false and getSegments
     * returns null.
     */
    public ViewPort() {
        this.extraPoints = new ArrayList<>();
        this.points = new ArrayList<>();
        this.percentX = 0.0f;
        this.cornerRatio = 0.0f;
        this.scale = 1.0f;
    }

    private void init(List<PointF> mPoints, float mCanvasWidth, float mCanvasHeight, float mPercentX, float mCornerRatio, float mScale, float mInsetX, float mInsetY) {
        int i;
        this.points.clear();
        // Only the point references are copied: the caller's list is not kept, but its PointF
        // objects are shared.
        this.points.addAll(mPoints);
        this.canvasWidth = mCanvasWidth;
        this.canvasHeight = mCanvasHeight;
        this.insetX = mInsetX;
        this.insetY = mInsetY;
        this.percentX = mPercentX;
        this.cornerRatio = mCornerRatio;
        this.scale = mScale;
        Path bPath = new Path();
        RectF r = new RectF();
        for (i = 0; i < this.points.size(); i++) {
            PointF p = this.points.get(i);
            if (i == 0) {
                bPath.moveTo(p.x, p.y);
            } else {
                bPath.lineTo(p.x, p.y);
            }
        }
        bPath.close();
        // These bounds come from the raw points, so they are in percent units, not pixels.
        bPath.computeBounds(r, true);
        this.bounds = r;
        this.polygon = buildPolygon(this.canvasWidth, this.canvasHeight, this.percentX, this.cornerRatio, this.scale);
        // A polygon that is a rotated rectangle counts as regular; any other shape sets irregular.
        this.irregular = !this.polygon.isRotatedRect();
        LogUtils.log("ViewPort", "mIsIrregular=" + this.irregular);
        LogUtils.log("ViewPort", "[mCanvasWidth, mCanvasHeight]=[" + this.canvasWidth + ", " + this.canvasHeight + "], getBounds=" + this.polygon.getBounds());
    }

    public ViewPort(List<PointF> mPoints, float mCanvasWidth, float mCanvasHeight, float mPercentX, float mCornerRatio, float mScale, float mInsetX, float mInsetY) {
        this.extraPoints = new ArrayList();
        this.points = new ArrayList();
        this.percentX = 0.0f;
        this.cornerRatio = 0.0f;
        this.scale = 1.0f;
        init(mPoints, mCanvasWidth, mCanvasHeight, mPercentX, mCornerRatio, mScale, mInsetX, mInsetY);
    }

    public void setPoints(List<PointF> mPoints, float mCanvasWidth, float mCanvasHeight, float mPercentX, float mCornerRatio, float mScale, float mInsetX, float mInsetY) {
        init(mPoints, mCanvasWidth, mCanvasHeight, mPercentX, mCornerRatio, mScale, mInsetX, mInsetY);
    }

    public float getRadius() {
        return this.radius;
    }

    public boolean containsPoint(PointF p) {
        return this.polygon != null ? this.polygon.containsPoint(p) : false;
    }

    @Override
    protected Object clone() {
        ViewPort vp = new ViewPort();
        // The clone gets its own point list and bounds rectangle but shares the PointF objects and
        // the anchor; its extraPoints list starts empty.
        vp.points = new ArrayList(this.points);
        vp.anchor = this.anchor;
        vp.bounds = new RectF(this.bounds);
        vp.canvasWidth = this.canvasWidth;
        vp.canvasHeight = this.canvasHeight;
        vp.insetX = this.insetX;
        vp.insetY = this.insetY;
        vp.percentX = this.percentX;
        // The polygon is rebuilt from this instance's settings rather than copied, so the clone
        // does not share it.
        vp.polygon = buildPolygon(this.canvasWidth, this.canvasHeight, this.percentX, this.cornerRatio, this.scale);
        return vp;
    }

    public List<Line> getSegments() {
        return this.polygon != null ? this.polygon.getSides() : null;
    }

    public PointF getCenter() {
        return this.polygon.getCenter();
    }

    public Path getPath() {
        return this.polygon;
    }

    public RectF getBounds() {
        return this.bounds;
    }

    public RectF getClipBounds() {
        return this.polygon.getBounds();
    }

    /**
     * Returns the live list, so changes to it affect later polygon builds.
     */
    public List<PointF> getPoints() {
        return this.points;
    }

    public float getPercentX() {
        return this.percentX;
    }

    public List<PointF> getExtraPoints() {
        return this.extraPoints;
    }

    public RectF getViewBounds() {
        return this.polygon.getBounds();
    }

    public boolean isIrregular() {
        return this.irregular;
    }

    public Polygon createPolygon(float canvasWidth, float canvasHeight) {
        return buildPolygon(canvasWidth, canvasHeight, this.percentX, this.cornerRatio, this.scale);
    }

    public RectF getScaledBounds(float canvasWidth, float canvasHeight) {
        Polygon rectPolygon = new Polygon(canvasWidth, canvasHeight);
        // Maps each percent point to pixels with no scaling about the centre and no shrinking; for
        // example, (25,50) on a 400x200 canvas gives (100,100).
        for (int i = 0; i < this.points.size(); i++) {
            PointF point = this.points.get(i);
            rectPolygon.addPoint(new PointF((point.x * canvasWidth) / 100.0f, (point.y * canvasHeight) / 100.0f));
        }
        rectPolygon.close();
        return rectPolygon.getBounds();
    }

    private Polygon buildPolygon(float canvasWidth, float canvasHeight, float percentX, float cornerRatio, float scale) {
        Polygon path = new Polygon(canvasWidth * scale, canvasHeight * scale);
        for (int i = 0; i < this.points.size(); i++) {
            PointF point = this.points.get(i);
            // Each point is scaled by scale about the canvas centre; with width 1000 and scale
            // 0.9, x values of 0, 50 and 100 percent land at 50, 500 and 950.
            path.addPoint(new PointF((((1.0f - scale) * canvasWidth) / 2.0f) + (((point.x * canvasWidth) * scale) / 100.0f), (((1.0f - scale) * canvasHeight) / 2.0f) + (((point.y * canvasHeight) * scale) / 100.0f)));
        }
        path.close();
        // The edge radius is percentX percent of the smaller canvas side; 1000x800 with percentX 2
        // gives min(20,16) = 16.
        this.radius = Math.min((canvasWidth * percentX) / 100.0f, (canvasHeight * percentX) / 100.0f);
        LogUtils.log("ViewPort", "adjustPolygon d=" + this.radius);
        RectF bounds = path.getBounds();
        // The corner value is cornerRatio times half the shorter side of the unshrunk bounds;
        // 900x720 with cornerRatio 0.1 gives 36.
        float r = (Math.min(bounds.width(), bounds.height()) * cornerRatio) / 2.0f;
        LogUtils.log("ViewPort", "adjustPolygon r=" + r);
        path.shrink(this.radius, r, false);
        return path;
    }

    void setAnchor(PointF anchor) {
        this.anchor = anchor;
    }

    public void setExtraPoints(List<PointF> p) {
        this.extraPoints.clear();
        this.extraPoints.addAll(p);
    }

    public List<PointF> getAllPoints() {
        List<PointF> uniquePoints = new ArrayList();
        for (PointF point : this.points) {
            uniquePoints.add(new PointF(point.x, point.y));
        }
        // The anchor is appended as the same object, unlike the copied points before it.
        if (this.anchor != null) {
            uniquePoints.add(this.anchor);
        }
        return uniquePoints;
    }

    /**
     * Builds a throwaway polygon for the given size; only radius is updated on this instance.
     */
    public RectF getBoundsFor(float w, float h) {
        return buildPolygon(w, h, this.percentX, this.cornerRatio, this.scale).getBounds();
    }
}
