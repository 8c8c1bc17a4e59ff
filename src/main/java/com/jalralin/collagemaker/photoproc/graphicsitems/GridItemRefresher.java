/*
 * Runnable that, when run, reapplies the layout of a GridItemView flagged needsLayout and then
 * clears that view's item.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

class GridItemRefresher implements Runnable {

    final GridItemView view;

    GridItemRefresher(GridItemView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.needsLayout) {
            GridItemView.applyLayout(view);
            view.setItem(null);
        }
    }

}
