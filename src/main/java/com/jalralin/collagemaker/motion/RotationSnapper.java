/*
 * Decides rotation corrections that snap an item to 0, 90, 180, 270 or 360 degrees.
 * computeRotation is called with each rotation increment and returns a correction; state kept
 * across calls decides whether a snap is engaged, locked or released.
 */
package com.jalralin.collagemaker.motion;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;

public class RotationSnapper {
    public static final float FINE_ADJUST = 5.0f;
    public static final float SNAP_THRESHOLD = 8.0f;
    private boolean snapping = true;
    private boolean free = true;
    private float accumulatedRotation = 0.0f;

    /**
     * 计算要进行的旋转。
     *
     * @param gi                  当前的图形项
     * @param incrementalRotation 本次的旋转增量
     * @return 实际要应用的旋转修正量。
     */
    public float computeRotation(GraphicItem gi, float incrementalRotation) {
        float rotation = gi.getRotation();
        float correction = -incrementalRotation;
        // When not snapping, a rotation within 5 degrees of a snap angle snaps and locks, e.g.
        // rotation 87 gives a correction of 3.
        if (!snapping) {
            int snapAngle = findSnapAngle(rotation, FINE_ADJUST);
            if (snapAngle != -1) {
                this.snapping = true;
                this.free = false;
                this.accumulatedRotation = 0.0f;
                correction = ((float) snapAngle) - rotation;
            } else {
                this.free = true;
            }
        } else {
            if (findSnapAngle(rotation, SNAP_THRESHOLD) == -1) {
                this.snapping = false;
                this.accumulatedRotation = 0.0f;
            } else {
                // While within 8 degrees, the negated increments add up and the lock lifts once
                // their total passes 24: increments of 10 give -10, -20, -30, so the third call
                // returns -10 instead of 0.
                this.accumulatedRotation += correction;
            }
            // 吸附状态下累计旋转超过阈值后解除锁定
            if (Math.abs(this.accumulatedRotation) > 24.0f) {
                this.free = true;
            }
            if (!this.free) {
                correction = 0.0f;
            }
        }
        return correction;
    }

    /**
     * Returns true while the lock holds, that is when free is false.
     */
    public boolean isFree() {
        return !this.free;
    }

    private int findSnapAngle(float rotation, float sncap) {
        for (int i : new int[]{0, 90, 180, 270, 360}) {
            if (Math.abs(((float) i) - rotation) <= sncap) {
                return i;
            }
        }
        return -1;
    }

}
