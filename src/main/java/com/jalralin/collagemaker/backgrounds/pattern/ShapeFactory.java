/*
 * Builds background list items: a plain item whose resourceId field holds the given color value,
 * and a gradient item that takes the orientation and color array and stores the given id in
 * resourceId.
 */
package com.jalralin.collagemaker.backgrounds.pattern;

import android.graphics.drawable.GradientDrawable;

public class ShapeFactory {

    public static ResourceBackgroundItem createColorItem(int color) {
        ResourceBackgroundItem item = new ResourceBackgroundItem();
        item.resourceId = color;
        return item;
    }

    public static GradientBackgroundItem createGradientItem(int id, GradientDrawable.Orientation orientation,
                                                            int[] array) {
        GradientBackgroundItem item = new GradientBackgroundItem(orientation, array);
        item.resourceId = id;
        return item;
    }

}
