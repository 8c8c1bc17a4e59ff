/*
 * Maps progress 0 to 100 onto a zoom scale: a rise from 2/3 to 1, a flat 1 around the middle, then
 * a climb toward the peak.
 */
package com.jalralin.collagemaker.motion;

/**
 * 缩放的缓动曲线。
 */
public class ZoomCurve {
    protected float startScale;
    protected float peakScale;
    protected float targetScale;

    /**
     * 设定目标scale值。
     *
     * @param startScale 未使用
     * @param targetScale 目标scale
     */
    public void setTarget(float startScale, float targetScale) {
        this.targetScale = targetScale;
        // A target of 1 gets a peak of 1.5; startScale is always reset to 2/3, ignoring the
        // argument.
        if (Math.abs(targetScale - 1.0f) <= 0.001f) {
            this.peakScale = 1.5f;
        } else {
            this.peakScale = targetScale;
        }
        this.startScale = 0.6666667f;
    }


    /**
     * 根据进度计算当前值
     *
     * @param progress 进度
     * @return 缓动值
     */
    public float scaleAt(int progress) {
        float scale = 1.0f;
        if (progress < 45) {
            scale = (((1.0f - this.startScale) * ((float) progress)) / 45f) + this.startScale;
        } else {
            int pp = progress - 50;
            // Progress 45 to 55 stays 1; above that the scale climbs linearly to peakScale at 100.
            // With target 1 (peak 1.5), progress 56 gives about 1.011, snapped to 1.
            if (Math.abs(pp) > 5) {
                scale = (1.0f + (((this.peakScale - 1.0f) * ((float) (pp - 5))) / 45f));
                if (Math.abs(scale - this.targetScale) < 0.02f) {
                    scale = this.targetScale;
                }
            }
        }
        return scale;
    }
}
