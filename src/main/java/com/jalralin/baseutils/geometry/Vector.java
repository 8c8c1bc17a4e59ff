/*
 * Copies both points into its own PointF objects, so later changes to the inputs don't affect it.
 * dx and dy are end minus start; for example, (1,2) to (4,6) gives 3 and 4.
 */
package com.jalralin.baseutils.geometry;

import android.graphics.PointF;

/**
 *向量
 */
public class Vector {

    private final PointF start = new PointF();
    private final PointF end = new PointF();
    public final float dx,dy;

    public Vector(PointF start,PointF end) {
        super();
        this.start.set(start);
        this.end.set(end);
        this.dx = end.x - start.x;
        this.dy = end.y - start.y;
    }

    public PointF getEnd() {
        return end;
    }

    public PointF getStart() {
        return start;
    }
}
