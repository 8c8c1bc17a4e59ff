/*
 * Runnable that marks the ItemView as touching and schedules a redraw on the next animation frame
 * through ViewCompat.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.support.v4.view.ViewCompat;

class ItemViewInvalidator implements Runnable {

    final ItemView view;

    ItemViewInvalidator(ItemView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.touching = true;
        ViewCompat.postInvalidateOnAnimation(view);
    }

}
