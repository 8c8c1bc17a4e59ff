/*
 * Models a segment between two PointF endpoints. Its slope and its vertical and horizontal flags
 * are cached whenever the endpoints are set, while midpoint, size, angle and distance are computed
 * from the live endpoints. offset moves the endpoint objects in place, which leaves the cached
 * values correct. shiftParallel rebinds the line to new endpoints moved toward a reference point.
 */
package com.jalralin.baseutils.geometry;

import android.graphics.PointF;

import com.jalralin.baseutils.fileutils.LogUtils;

public class Line {
    private PointF end;
    private PointF start;
    /**
     * Stays NaN for a vertical segment because the division is skipped.
     */
    private float slope = Float.NaN;
    private boolean vertical = false;
    private boolean horizontal = false;

    public Line(PointF start,PointF end){
        super();
        setPoints(start,end);
    }

    private void setPoints(PointF start,PointF end){
        this.start = start;
        this.end = end;
        // The zero guard skips the division for vertical segments. Example: (1,1) to (3,5) gives a
        // slope of 4/2 = 2.
        if((this.end.x - this.start.x) != 0) {
            this.slope = (this.end.y - this.start.y) / (this.end.x - this.start.x);
        }

        // These are exact float comparisons, so a zero-length segment counts as both vertical and
        // horizontal.
        vertical = (end.x - start.x) == 0;
        horizontal = (end.y - start.y) == 0;

    }

    public PointF midpoint(){
        return new PointF((start.x + end.x) / 2,(start.y + end.y) / 2);
    }

    public PointF getEnd() {
        return end;
    }

    public float getHeight(){
        return Math.abs(end.y - start.y);
    }

    /**
     * atan2 yields degrees in -180..180. For example, (0,0) to (0,1) gives 90.
     */
    public float getAngle(){
        return (float) Math.toDegrees(Math.atan2(end.y - start.y,end.x - start.x));
    }

    public float getSlope() {
        return slope;
    }

    public PointF getStart() {
        return start;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public boolean isVertical() {
        return vertical;
    }

    @Override public String toString() {
        return String.format("%s-%s",start,end);
    }

    public float getWidth(){
        return Math.abs(end.x - start.x);
    }

    /**
     * Mutates the PointF objects themselves, so any other holder of the same points, such as a
     * polygon's vertex list, moves with them.
     */
    public void offset(float offsetX,float offsetY){
        start.offset(offsetX,offsetY);
        end.offset(offsetX,offsetY);
    }

    /**
     * Perpendicular distance from pt3 to the infinite line, with exact shortcuts for vertical and
     * horizontal lines, otherwise |kx+b-y|/sqrt(k²+1). Example: line (0,0)-(1,1) with pt3 (1,0)
     * gives k=1, b=0, so 1/√2 ≈ 0.707.
     */
    public double distanceTo(PointF pt3) {
        PointF pt1 = this.start;
        PointF pt2 = this.end;

        LogUtils.log("LineUtils","pt1=" + pt1 + ", pt2=" + pt2 + ", pt3=" + pt3);
        if ((pt1.x - pt2.x) == 0) {
            return Math.abs(pt3.x - pt1.x);
        }

        if ((pt1.y - pt2.y) == 0) {
            return Math.abs(pt3.y - pt1.y);
        }

        float k = (pt1.y - pt2.y) / (pt1.x - pt2.x);
        float b = (pt1.y - k * pt1.x);
        // pt3.Y=kx+b
        double a = Math.abs(k * pt3.x + b - pt3.y);
        double c = Math.sqrt(k * k + 1);
        return a / c;
    }

    /**
     * Moves both endpoints by |sin α|·offset in x and |cos α|·offset in y, with each sign set
     * toward pt relative to its foot d on the line. Returns this with new endpoint objects.
     * Example: (0,0)-(4,0), offset 2, pt (1,3): shift (0,2), foot (1,0), so the result is
     * (0,2)-(4,2).
     */
    public Line shiftParallel(float offset,PointF pt) {

        double angle = Math.atan2(getEnd().y - getStart().y, getEnd().x - getStart().x); // 计算直线的倾角α
        double topA = Math.sin(angle);
        float shiftX=(float) Math.abs(topA*offset);

        double topB = Math.cos(angle);
        float shiftY=(float) Math.abs(topB*offset);


        PointF c, d;

        PointF	mid = getStart();
        PointF	mid1 = getEnd();


        if (mid.x == mid1.x) { // 垂直
            d = new PointF(mid.x, pt.y);
        } else {
            // pt在直线上的垂足
            float k1 = (mid.y - mid1.y) / (mid.x - mid1.x);
            // The intercept is averaged over both endpoints, and d is the projection of pt onto y
            // = k1·x + b1.
            float b1 = (mid.y + mid1.y - k1 * (mid.x + mid1.x)) / 2;
            float d1 = pt.x + k1 * pt.y;
            d = new PointF();
            d.x = (d1 - k1 * b1) / (k1 * k1 + 1);
            d.y = k1 * d.x + b1;
        }


        // 向pt所在一侧平移
        if(pt.x<d.x) {
            shiftX=-shiftX;
        }

        if(pt.y<d.y) {
            shiftY=-shiftY;
        }


        // d is reused for the shifted end once the foot has served its purpose.
        c = new PointF();
        d = new PointF();

        c.x = getStart().x + shiftX;
        c.y = getStart().y + shiftY;

        d.x = getEnd().x + shiftX;
        d.y = getEnd().y + shiftY;

        Line l = new Line(c, d);
        // The endpoints become fresh objects, so points shared with other holders stop following
        // this line.
        setPoints(l.start,l.end);

        return this;
    }
}
