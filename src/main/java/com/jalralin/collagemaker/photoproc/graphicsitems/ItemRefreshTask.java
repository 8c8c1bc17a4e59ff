/*
 * Runnable that reports 100 percent progress and then completion, with its flag, to the load
 * listener of a PlaceholderItem's owning LoadGridTask; it does nothing when that listener is null.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

class ItemRefreshTask implements Runnable {

    final PhotoGridManager.LoadGridTask owner;
    final boolean enabled;

    ItemRefreshTask(PhotoGridManager.LoadGridTask owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        if (owner.loadListener != null) {
            owner.loadListener.onLoadProgress(100);
            owner.loadListener.onLoadFinished(enabled);
        }
    }

}
