/*
 * A fixed-size view that hands each draw pass to the session's shared background controller.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view under the free items that paints the free background.
 */
public class FreeBackgroundView extends View {

    public FreeBackgroundView(Activity activity, int width, int height) {
        super(activity);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The controller is created on first use, so drawing works before any background is
        // chosen; FreeSaveManager draws the same controller into the saved JPEG.
        FreeItemManager.getInstance().getBackgroundController().draw(canvas);
    }
}
