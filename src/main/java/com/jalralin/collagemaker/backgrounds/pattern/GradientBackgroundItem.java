/*
 * Resource-backed pattern that also carries a gradient orientation and a color array, both fixed
 * at construction; getColors returns the same array passed in, so changes to it show through.
 */
package com.jalralin.collagemaker.backgrounds.pattern;

import android.graphics.drawable.GradientDrawable;

public class GradientBackgroundItem extends ResourceBackgroundItem
{
    private GradientDrawable.Orientation orientation;
    private int[] colors;

    public GradientBackgroundItem(GradientDrawable.Orientation orientation, int[] colors) {
        this.orientation = orientation;
        this.colors = colors;
    }

    public int[] getColors() {
        return colors;
    }

    public GradientDrawable.Orientation getOrientation() {
        return orientation;
    }
}
