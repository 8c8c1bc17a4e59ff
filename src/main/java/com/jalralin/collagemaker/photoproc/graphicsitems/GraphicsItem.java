/*
 * Holds the geometry of one graphics item: an index, an integer type, up to six float rectangles
 * and up to three matrices. A rounded integer copy of baseRect is kept next to it. The four
 * constructors fill larger sets of fields, and any field a constructor does not take stays null,
 * with type left at 0. baseRect and its rounded copy only stay in step through setBaseRect or
 * updateRoundedBase.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class GraphicsItem {
    private RectF baseRect;
    public RectF extraRect;
    public RectF innerRect;
    public RectF middleRect;
    public RectF outerRect;
    public RectF outlineRect;
    // rounded copy of baseRect
    private Rect roundedBase;

    public Matrix baseMatrix;
    public Matrix secondMatrix;
    public Matrix thirdMatrix;
    public int index;
    public int type;

    /**
     * The returned Rect changes only when setBaseRect or updateRoundedBase runs, so it can lag
     * behind edits made directly to baseRect.
     */
    public Rect getRoundedBase() {
        return roundedBase;
    }

    /**
     * Returns the live stored rectangle, not a copy. Anyone who edits it must call
     * updateRoundedBase afterwards.
     */
    public RectF getBaseRect() {
        return baseRect;
    }

    /**
     * Each edge is rounded to the nearest integer, so left 1.4 and right 10.6 become 1 and 11.
     */
    public void updateRoundedBase() {
        baseRect.round(roundedBase);
    }

    /**
     * Copies the values into the existing baseRect object. Because the constructor stores the
     * caller's RectF by reference, that caller object changes as well.
     */
    public void setBaseRect(RectF baseRect) {
        this.baseRect.set(baseRect);
        updateRoundedBase();
    }

    /**
     * baseRect must be non-null because it is rounded at once. All the rectangles and matrices are
     * stored by reference.
     */
    public GraphicsItem(final int index, final RectF baseRect, final RectF innerRect,
                        final RectF outlineRect) {
        this.index = index;
        this.baseRect = baseRect;
        roundedBase = new Rect();
        this.baseRect.round(roundedBase);
        this.innerRect = innerRect;
        this.outlineRect = outlineRect;
    }

    /**
     * Also takes middleRect, baseMatrix and type. outerRect, extraRect, secondMatrix and
     * thirdMatrix stay null.
     */
    public GraphicsItem(final int index, final RectF baseRect, final RectF innerRect,
                        final RectF middleRect, final Matrix baseMatrix, final int type, final RectF outlineRect) {
        this.index = index;
        this.baseRect = baseRect;
        roundedBase = new Rect();
        this.baseRect.round(roundedBase);
        this.innerRect = innerRect;
        this.middleRect = middleRect;
        this.baseMatrix = baseMatrix;
        this.type = type;
        this.outlineRect = outlineRect;
    }

    /**
     * Adds outerRect and secondMatrix; extraRect and thirdMatrix stay null.
     */
    public GraphicsItem(final int index, final RectF baseRect, final RectF innerRect,
                        final RectF middleRect, final RectF outerRect, final Matrix baseMatrix,
                        final Matrix secondMatrix, final int type, final RectF outlineRect) {
        this.index = index;
        this.baseRect = baseRect;
        roundedBase = new Rect();
        this.baseRect.round(roundedBase);
        this.innerRect = innerRect;
        this.middleRect = middleRect;
        this.outerRect = outerRect;
        this.baseMatrix = baseMatrix;
        this.secondMatrix = secondMatrix;
        this.type = type;
        this.outlineRect = outlineRect;
    }

    /**
     * The only constructor that sets every field.
     */
    public GraphicsItem(final int index, final RectF baseRect, final RectF innerRect,
                        final RectF middleRect, final RectF outerRect, final RectF extraRect,
                        final Matrix baseMatrix, final Matrix secondMatrix,
                        final Matrix thirdMatrix, final int type, final RectF outlineRect) {
        this.index = index;
        this.baseRect = baseRect;
        roundedBase = new Rect();
        this.baseRect.round(roundedBase);
        this.innerRect = innerRect;
        this.middleRect = middleRect;
        this.outerRect = outerRect;
        this.extraRect = extraRect;
        this.baseMatrix = baseMatrix;
        this.secondMatrix = secondMatrix;
        this.thirdMatrix = thirdMatrix;
        this.type = type;
        this.outlineRect = outlineRect;
    }

}
