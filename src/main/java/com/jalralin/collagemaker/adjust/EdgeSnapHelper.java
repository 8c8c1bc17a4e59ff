/*
 * Turns each raw drag step into the translation actually applied to an image, replacing it with
 * the offset between the image's and the bounds' centers, or between matching edges, when that
 * offset comes within threshold, and then holding the axis until the drag passes unlockDistance.
 * computeSnapDelta is called once per drag event with both current rectangles. Between calls it
 * keeps snapped flags, accumulated drag sums and allow flags, so reset has to run at the start of
 * each gesture. Center snapping is checked first on each axis, and edge snapping is skipped when
 * both axes are center-snapped.
 */
package com.jalralin.collagemaker.adjust;

import android.graphics.PointF;
import android.graphics.RectF;

public class EdgeSnapHelper {

    /**
     * Drag summed on X since the center snap engaged; once its magnitude exceeds unlockDistance,
     * raw X movement is allowed again.
     */
    private float centerDragX = 0.0f;

    private float centerDragY = 0.0f;

    /**
     * Shared by the left and right snaps; either one resets it to zero when it engages.
     */
    private float edgeDragX = 0.0f;

    private float edgeDragY = 0.0f;

    /**
     * True while the axis counts as held at the center; cleared once the offset after a step
     * exceeds threshold.
     */
    private boolean centerSnappedY = false;

    private boolean centerSnappedX = false;

    /**
     * Edge snap flags; left and right share edgeDragX and allowEdgeX, top and bottom share
     * edgeDragY and allowEdgeY.
     */
    private boolean leftSnapped = false;

    private boolean rightSnapped = false;

    private boolean topSnapped = false;

    private boolean bottomSnapped = false;

    /**
     * When false, the raw X delta is not applied and the result keeps the snap offset or zero;
     * exposed so callers can tell the axis is held.
     */
    private boolean allowMoveX = true;

    private boolean allowMoveY = true;

    /**
     * Same role as allowMoveX, but for the edge phase, which runs only on an axis that is not
     * center-snapped.
     */
    private boolean allowEdgeX = true;

    private boolean allowEdgeY = true;

    /**
     * Snap distance in the rectangles' units; an offset after the step strictly below this snaps,
     * and strictly above it releases.
     */
    private final int threshold;

    /**
     * Accumulated drag needed before a held axis moves freely again.
     */
    private final int unlockDistance;

    public EdgeSnapHelper(int threshold, int unlockDistance) {
        this.threshold = threshold;
        this.unlockDistance = unlockDistance;
        reset();
    }

    public boolean isAllowMoveX() {
        return this.allowMoveX;
    }

    public boolean isAllowMoveY() {
        return this.allowMoveY;
    }

    /**
     * Marks every snap as engaged and all movement as allowed, with the drag sums at zero. The
     * first call of a gesture therefore passes the raw deltas through, and each snap only re-arms
     * once its offset after a step exceeds threshold.
     */
    public void reset() {
        this.allowMoveX = true;
        this.allowMoveY = true;
        this.allowEdgeX = true;
        this.allowEdgeY = true;
        this.centerSnappedY = true;
        this.centerSnappedX = true;
        this.leftSnapped = true;
        this.rightSnapped = true;
        this.topSnapped = true;
        this.bottomSnapped = true;
        this.centerDragX = 0.0f;
        this.centerDragY = 0.0f;
        this.edgeDragX = 0.0f;
        this.edgeDragY = 0.0f;
    }

    /**
     * Returns the raw delta where movement is allowed, the negated offset on the step that snaps,
     * or zero while a snap holds. Example with threshold 10: an unsnapped X axis with
     * dbBoundsCenterX = 6 and drag -2 gives |6 - 2| = 4 < 10, so x becomes -6 and allowMoveX turns
     * false. Later steps add to centerDragX, and raw X returns once that sum passes
     * unlockDistance.
     */
    public PointF computeSnapDelta(float dragDeltaX, float dragDeltaY, RectF mainImageRect, RectF mainBoundsRect) {
        // Offset of the bounds center from the image center. Each test adds this step's delta, so
        // it checks the offset after the move.
        float dbBoundsCenterX = mainBoundsRect.centerX() - mainImageRect.centerX();
        float dbBoundsCenterY = mainBoundsRect.centerY() - mainImageRect.centerY();
        PointF snapDelta = new PointF(0.0f, 0.0f);
        if (!this.centerSnappedX) {
            if (Math.abs(dbBoundsCenterX + dragDeltaX) < ((float) this.threshold)) {
                snapDelta.x = -dbBoundsCenterX;
                this.centerSnappedX = true;
                this.centerDragX = 0.0f;
                this.allowMoveX = false;
            } else {
                this.allowMoveX = true;
            }
        } else {
            // While snapped, the hold releases only when the accumulated drag passes
            // unlockDistance. Leaving the threshold merely clears the snapped flag, so the next
            // call can re-test.
            this.centerDragX += dragDeltaX;
            if (Math.abs(dbBoundsCenterX + dragDeltaX) > ((float) this.threshold)) {
                this.centerSnappedX = false;
            }
            if (Math.abs(this.centerDragX) > ((float) this.unlockDistance)) {
                this.allowMoveX = true;
            }
        }
        if (!this.centerSnappedY) {
            if (Math.abs(dbBoundsCenterY + dragDeltaY) < ((float) this.threshold)) {
                snapDelta.y = -dbBoundsCenterY;
                this.centerSnappedY = true;
                this.centerDragY = 0.0f;
                this.allowMoveY = false;
            } else {
                this.allowMoveY = true;
            }
        } else {
            this.centerDragY += dragDeltaY;
            if (Math.abs(dbBoundsCenterY + dragDeltaY) > ((float) this.threshold)) {
                this.centerSnappedY = false;
            }
            if (Math.abs(this.centerDragY) > ((float) this.unlockDistance)) {
                this.allowMoveY = true;
            }
        }
        // Allowed axes overwrite any snap offset computed above with the raw delta.
        if (this.allowMoveX) {
            snapDelta.x = dragDeltaX;
        }
        if (this.allowMoveY) {
            snapDelta.y = dragDeltaY;
        }
        // Both axes centered: edge snapping is skipped entirely.
        if (this.centerSnappedY && this.centerSnappedX) {
            return snapDelta;
        }
        // X edges are tested only when X is not center-snapped. Left goes first, and right is
        // checked only while left is not held.
        if (!this.centerSnappedX) {
            float diffBoundsEdge1 = mainBoundsRect.left - mainImageRect.left;
            if (!this.leftSnapped) {
                if (Math.abs(diffBoundsEdge1 + dragDeltaX) < ((float) this.threshold)) {
                    snapDelta.x = -diffBoundsEdge1;
                    this.leftSnapped = true;
                    this.edgeDragX = 0.0f;
                    this.allowEdgeX = false;
                } else if (!this.rightSnapped) {
                    this.allowEdgeX = true;
                }
            } else {
                snapDelta.x = 0.0f;
                this.edgeDragX += dragDeltaX;
                if (Math.abs(diffBoundsEdge1 + dragDeltaX) > ((float) this.threshold)) {
                    this.leftSnapped = false;
                }
                if (Math.abs(this.edgeDragX) > ((float) this.unlockDistance)) {
                    this.allowEdgeX = true;
                }
            }
            // With equal widths, the right offset equals the left one, so the left test already
            // covers it.
            if (mainBoundsRect.width() != mainImageRect.width() && !this.leftSnapped) {
                float diffBoundsEdge2 = mainBoundsRect.right - mainImageRect.right;
                if (!this.rightSnapped) {
                    if (Math.abs(diffBoundsEdge2 + dragDeltaX) < ((float) this.threshold)) {
                        snapDelta.x = -diffBoundsEdge2;
                        this.rightSnapped = true;
                        this.edgeDragX = 0.0f;
                        this.allowEdgeX = false;
                    } else {
                        this.allowEdgeX = true;
                    }
                } else {
                    snapDelta.x = 0.0f;
                    this.edgeDragX += dragDeltaX;
                    if (Math.abs(diffBoundsEdge2 + dragDeltaX) > ((float) this.threshold)) {
                        this.rightSnapped = false;
                    }
                    if (Math.abs(this.edgeDragX) > ((float) this.unlockDistance)) {
                        this.allowEdgeX = true;
                    }
                }
            }
        }
        if (!this.centerSnappedY) {
            float diffBoundsEdge3 = mainBoundsRect.top - mainImageRect.top;
            if (!this.topSnapped) {
                if (Math.abs(diffBoundsEdge3 + dragDeltaY) < ((float) this.threshold)) {
                    snapDelta.y = -diffBoundsEdge3;
                    this.topSnapped = true;
                    this.edgeDragY = 0.0f;
                    this.allowEdgeY = false;
                } else if (!this.bottomSnapped) {
                    this.allowEdgeY = true;
                }
            } else {
                snapDelta.y = 0.0f;
                this.edgeDragY += dragDeltaY;
                if (Math.abs(diffBoundsEdge3 + dragDeltaY) > ((float) this.threshold)) {
                    this.topSnapped = false;
                }
                if (Math.abs(this.edgeDragY) > ((float) this.unlockDistance)) {
                    this.allowEdgeY = true;
                }
            }
            // Bottom is checked only when heights differ and top is not held, mirroring the
            // left/right rule.
            if (mainBoundsRect.height() != mainImageRect.height()) {
                boolean topSnappedNow = this.topSnapped;
                if (!topSnappedNow) {
                    float diffBoundsEdge4 = mainBoundsRect.bottom - mainImageRect.bottom;
                    if (!this.bottomSnapped && !topSnappedNow) {
                        if (Math.abs(diffBoundsEdge4 + dragDeltaY) < ((float) this.threshold)) {
                            snapDelta.y = -diffBoundsEdge4;
                            this.bottomSnapped = true;
                            this.edgeDragY = 0.0f;
                            this.allowEdgeY = false;
                        } else {
                            this.allowEdgeY = true;
                        }
                    } else {
                        snapDelta.y = 0.0f;
                        this.edgeDragY += dragDeltaY;
                        if (Math.abs(diffBoundsEdge4 + dragDeltaY) > ((float) this.threshold)) {
                            this.bottomSnapped = false;
                        }
                        if (Math.abs(this.edgeDragY) > ((float) this.unlockDistance)) {
                            this.allowEdgeY = true;
                        }
                    }
                }
            }
        }
        // Where edge movement is allowed on a non-centered axis, the raw delta wins over any edge
        // offset or hold.
        if (this.allowEdgeX && !this.centerSnappedX) {
            snapDelta.x = dragDeltaX;
        }
        if (this.allowEdgeY && !this.centerSnappedY) {
            snapDelta.y = dragDeltaY;
        }
        return snapDelta;
    }
}
