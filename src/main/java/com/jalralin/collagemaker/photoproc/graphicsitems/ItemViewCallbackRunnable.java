/*
 * Runnable that delivers a single tap to the ItemView's listener with the touched and pressed
 * items. When the pressed item is text, it first sets keepAspect and requests a redraw.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

class ItemViewCallbackRunnable implements Runnable {

    final ItemView view;

    ItemViewCallbackRunnable(ItemView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.itemListener != null) {
            if (view.pressedItem instanceof TextItem) {
                view.keepAspect = true;
                view.invalidate();
            }
            view.itemListener.onSingleTapItemAction(view, view.touchedItem, view.pressedItem);
        }
    }

}
