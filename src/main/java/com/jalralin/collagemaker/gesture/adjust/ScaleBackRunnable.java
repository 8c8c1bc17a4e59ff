package com.jalralin.collagemaker.gesture.adjust;

import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;

/**
 * Scales the main image back up to the minimum scale after a pinch left it smaller. Without a
 * defined minimum the floor is 0.1, as in ItemView.resetItemScale.
 */
public class ScaleBackRunnable implements Runnable {
    private final ItemView view;
    private final ImageItem image;
    private final float minScale;
    private final boolean minScaleDefined;

    public ScaleBackRunnable(ItemView view, ImageItem image, float minScale, boolean minScaleDefined) {
        this.view = view;
        this.image = image;
        this.minScale = minScale;
        this.minScaleDefined = minScaleDefined;
    }

    @Override
    public void run() {
        // The 0.1 floor matches ItemView.resetItemScale.
        float target = minScaleDefined ? minScale : 0.1f;
        float current = image.getScaleRatio();
        // The positive check keeps the division below finite. An image at or above the target is
        // left alone.
        if (current > 0.0f && current < target) {
            // Example: scale 0.05 with target 0.1 scales by 2, about the rotate handle.
            image.scaleUniform(target / current, image.getRotateHandleX(), image.getRotateHandleY());
            ItemUtils.setMainItemDirty(true);
            view.invalidate();
        }
    }
}
