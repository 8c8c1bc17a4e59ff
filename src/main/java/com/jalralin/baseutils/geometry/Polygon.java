/*
 * Builds an Android Path from vertices while keeping a vertex list and a list of Line sides that
 * share those PointF objects. addPoint extends the path and adds sides, and close adds the
 * wrap-around side and sets the center from the path bounds. containsPoint counts crossings toward
 * a reference point derived from maxWidth and maxHeight. shrink shifts every side toward another
 * vertex, rebuilds the polygon from adjacent side intersections, and turns axis-aligned quads into
 * rounded rectangles. offset moves the path, vertices, sides and center together.
 */
package com.jalralin.baseutils.geometry;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import base.app.basic.helpers.AbTestPrefs;

import com.jalralin.baseutils.fileutils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

@SuppressWarnings("all") public class Polygon extends Path {

    private PointF center = new PointF();
    private List<Line> sides = new ArrayList<>();
    private List<PointF> points = new ArrayList<>();
    private boolean closed = false;
    /**
     * -1 means unknown size; containsPoint and shrink only use positive values.
     */
    private float maxWidth =-1;
    private float maxHeight =-1;

    public Polygon(float maxWidth,float maxHeight){
        super();
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void addPoint(PointF pt){
        // After close, the next point starts a fresh vertex list.
        if(closed){
            points = new ArrayList<>();
            closed = false;
        }

        if(pt == null) return;

        // The first vertex starts a contour with moveTo, and later vertices draw edges with
        // lineTo.
        if(points.size() == 0){
            moveTo(pt.x,pt.y);
        }else{
            lineTo(pt.x,pt.y);
        }
        points.add(pt);
        // The new side reuses the previous vertex and pt as its endpoint objects.
        if(points.size() > 1) {
            Line line = new Line(points.get(points.size() - 2),pt);
            sides.add(line);
        }
    }

    public PointF getCenter() {
        return center;
    }

    public List<Line> getSides() {
        return sides;
    }

    /**
     * Throws RuntimeException below three vertices. The closed flag ensures a repeated close adds
     * the wrap-around side only once. The center comes from the exact path bounds.
     */
    @Override public void close() {
        super.close();
        if(points.size() < 3){
            throw new RuntimeException("Polygon must have at least 3 points");
        }

        if(!closed) {
            closed = true;
            sides.add(new Line(points.get(points.size() - 1), points.get(0)));
        }
        RectF rectF = new RectF();
        computeBounds(rectF,true);
        center.set(rectF.centerX(),rectF.centerY());

    }

    public boolean isRotatedRect() {
        if(sides == null || sides.size() <=0) {
            LogUtils.log("Polygon", "mSides == null || mSides.size() <=0");
            return false;
        }

        // Together these conditions mean exactly four sides.
        if( !(sides.size() > 3 && sides.size()<5)) {
            return false;
        }

        for (Line l : sides) {
            if( !(  l.isVertical()
                    || l.isHorizontal()) ) {
                LogUtils.log("Polygon", "-------------------------");
                LogUtils.log("Polygon", "斜率A=" + l.getSlope());
                LogUtils.log("Polygon", "截距B=" + l.getSlope());
                LogUtils.log("Polygon", "isHorizontal=" + l.isHorizontal());
                LogUtils.log("Polygon", "isVertical=" + l.isVertical());
                LogUtils.log("Polygon", "startPoint=" + l.getStart() + ", endPoint=" + l.getEnd());
                return false;//只要有一条边不为水平直线或垂直直线,则返回不是矩形
            }
        }
        return true;
    }

    @Override public void offset(float dx,float dy) {
        super.offset(dx,dy);
        // Uses an identity set because one PointF appears in the vertex list and in two sides;
        // without it, a shared corner would be moved several times. Distinct objects with equal
        // values each still move once.
        Set<PointF> done = Collections.newSetFromMap(new IdentityHashMap<PointF, Boolean>());
        for (PointF p : points) {
            offsetOnce(p, done, dx, dy);
        }
        for (Line l : sides) {
            offsetOnce(l.getStart(), done, dx, dy);
            offsetOnce(l.getEnd(), done, dx, dy);
        }
        center.offset(dx,dy);
    }

    /**
     * add returns false for an already-moved point, which prevents a second shift.
     */
    private static void offsetOnce(PointF p, Set<PointF> done, float dx, float dy) {
        if (p != null && done.add(p)) {
            p.offset(dx, dy);
        }
    }

    @Override
    public void reset() {
        // center is left as it was, and close recomputes it.
        super.reset();
        LogUtils.log("Polygon", "reset");
        sides.clear();
        points.clear();
        closed = false;
    }

    /**
     * Parity test: odd crossings between the segment pt–outPt and the sides mean pt is inside.
     */
    public boolean containsPoint(PointF pt){
        int intersection = 0; // 计数器:表示直线pt与相交的线段个数

        // With positive sizes, the reference point is (-maxWidth/2, -maxHeight/2); for example,
        // 200x100 gives (-100,-50). Otherwise the raw nonpositive values are used.
        float x=maxWidth;
        float y=maxHeight;
        if(x>0) {
            x=-maxWidth / 2;
        }

        if(y>0) {
            y=-maxHeight / 2;
        }

        PointF outPt = new PointF(x,y); // 多边形外部的点,作为线段端点

        for(Line l : sides){
            Vector ca = new Vector(outPt,l.getStart());
            Vector cb = new Vector(outPt,l.getEnd());
            Vector cc = new Vector(pt,l.getStart());
            Vector cd = new Vector(pt,l.getEnd());

            Vector caTop = android.support.design.a.b_2.perpendicular(ca);
            Vector ccTop = android.support.design.a.b_2.perpendicular(cc);
            Vector cbTop = android.support.design.a.b_2.perpendicular(cb);
            Vector cdTop = android.support.design.a.b_2.perpendicular(cd);
            // Each product passes at or below 1e-9, zero included, and a side counts only when
            // both tests pass.
            boolean abc = android.support.design.a.b_2.crossProduct(ca,cb) * android.support.design.a.b_2.crossProduct(cc,cd) <= 0.000000001f;
            boolean adc = android.support.design.a.b_2.crossProduct(caTop,ccTop) * android.support.design.a.b_2.crossProduct(cbTop,cdTop) <= 0.000000001f;
            if (abc && adc){
                intersection = intersection + 1;
            }
        }
        LogUtils.log("Polygon", "intersection=" + intersection);
        return intersection % 2 == 1;
    }

    /**
     * Shifts each side toward a vertex off it by strokeWidth/2. When rotated and the side's
     * midpoint lies on the maxWidth×maxHeight frame (rounded distance 0), the shift is the full
     * strokeWidth instead. Unrotated sides also move by (strokeWidth/2, strokeWidth/2). The
     * corners are then recomputed from the shifted sides.
     */
    public void shrink(float strokeWidth,float rx,boolean rotated){
        LogUtils.log("Polygon","d=" + strokeWidth);

        Line line ;
        PointF pt ;
        for (Line l:sides){
            line = l;
            PointF start = line.getStart();
            PointF end = line.getEnd();
            pt = null;
            // 取一个不在该边上的顶点,作为平移方向的参照
            for (PointF p : points) {
                if(start.equals(p)) continue;
                if(end.equals(p)) continue;

                pt = p;
                break;
            }

            if(pt != null) {
                boolean tall = false;
                if(rotated) {

                    if(maxWidth<=0||maxHeight<=0) {
                        LogUtils.log("Polygon","mMaxWidth <= 0 || mMaxHeight <= 0");
                    } else {
                        int mWidth = Math.round(maxWidth);
                        int mHeight = Math.round(maxHeight);
                        Line top = new Line(new PointF(0, 0), new PointF(mWidth, 0));
                        Line right = new Line(new PointF(mWidth, 0), new PointF(mWidth, mHeight));
                        Line bottom = new Line(new PointF(mWidth, mHeight), new PointF(0, mHeight));
                        Line left = new Line(new PointF(0, mHeight), new PointF(0, 0));

                        PointF midPt = line.midpoint();
                        // For these axis-aligned frame edges, distanceTo reduces to |y|, |x-w|,
                        // |y-h| and |x|.
                        long t = Math.round(top.distanceTo(midPt));
                        long r = Math.round(right.distanceTo(midPt));
                        long b = Math.round(bottom.distanceTo(midPt));
                        long l2 = Math.round(left.distanceTo(midPt));

                        tall = t == 0 ||
                                r == 0 ||
                                b == 0 ||
                                l2 == 0;
                    }
                }

                // shiftParallel gives the side new endpoint objects, so the vertices in points no
                // longer match the sides until the rebuild below.
                line.shiftParallel(tall ? strokeWidth : strokeWidth/2,pt);
                if(!rotated) {
                    line.offset(strokeWidth/2,strokeWidth/2);
                }
            }
        }

        //计算相邻两边的交点
        List<PointF> pts=new ArrayList<>();
        Line line2;
        // Corner i is where side i meets side i+1, with the last side wrapping to the first,
        // giving one candidate per side.
        for (int i=0;i<sides.size();i++) {
            line = sides.get(i);
            //计算另一条线
            line2=i>=(sides.size()-1)?sides.get(0):sides.get(i+1);
            PointF start1 = line.getStart();
            PointF end1 = line.getEnd();
            PointF start2 = line2.getStart();
            PointF end2 = line2.getEnd();

           float x1=start1.x;
            float y1=start1.y;

            float x2=end1.x;
            float y2=end1.y;

            float x3=start2.x;
            float y3=start2.y;

            float x4=end2.x;
            float y4=end2.y;

            PointF cpt = null;
            // Both sides are vertical, so cpt stays null and addPoint later skips it.
            if(x1-x2==0&&x3-x4==0) {
                LogUtils.log("LineUtils", "x1 - x2 == 0 && x3 - x4 == 0");
            } else if(x1-x2==0) {
                // L2存在斜率
                float k2 = (y3 - y4) / (x3 - x4);
                float b2 = AbTestPrefs.intercept(x4,y3,x3*y4, x3 - x4);
                // The vertical side fixes x, and y is taken from the other side at that x.
                float x = x1;
                float y = k2 * x1 + b2;
                cpt = new PointF(x, y);
            } else if(x3-x4==0) {
                // L1存在斜率
                float k1 = (y1 - y2) / (x1 - x2);
                float b1 = AbTestPrefs.intercept(x2,y1,x1*y2,x1 - x2);

                float x = x3;
                float y = k1 * x3 + b1;
                cpt = new PointF(x, y);
            } else {
                // 两条直线都存在斜率
                float a1 = y1 - y2;
                float c1 = x1 * y2 - x2 * y1;
                float a2 = y3 - y4;
                float dx2 = x3 - x4;
                float c2 = x3 * y4 - x4 * y3;
                // det is the 2x2 determinant of the two lines, and x follows Cramer's rule on
                // their a and c coefficients.
                float det = dx2 * a1 - (x1 - x2) * a2;
                float x = ((x1 - x2) * c2 - dx2 * c1) / det;
                float y = AbTestPrefs.intercept(c1, a2, a1 * c2, det);
                cpt = new PointF(x, y);
            }
            pts.add(cpt);
        }

        // Clears the path and lists, then re-adds the corners. close throws if skipped corners
        // leave fewer than three.
        super.reset();
        LogUtils.log("Polygon", "reset");

        sides.clear();
        points.clear();
        closed = false;

        for (PointF p:pts){
            addPoint(p);
        }
        close();

        //矩形判断
        if(isRotatedRect()&&points.size()==4) {

            float minx = points.get(0).x;
            float maxx = points.get(0).x;
            float miny = points.get(0).y;
            float maxy = points.get(0).y;

            for (PointF p : points) {
                if (p.x < minx) {
                    minx = p.x;
                }
                if (p.x > maxx) {
                    maxx = p.x;
                }
                if (p.y < miny) {
                    miny = p.y;
                }
                if (p.y > maxy) {
                    maxy = p.y;
                }
            }
            // Only the path is replaced; points and sides keep the computed corners.
            super.reset();
            LogUtils.log("Polygon", "reset");
            addRoundRect(new RectF(minx,miny,maxx,maxy),rx,rx, Direction.CW);
            close();
        }

    }

    /**
     * Returns a new RectF with the exact bounds of the current path.
     */
    public RectF getBounds() {
        RectF rectF = new RectF();
        computeBounds(rectF,true);
        return rectF;
    }
}
