/*
 * For one bitmap entry, clears the background controller's selection when needed, reports progress
 * through the owner's handler, removes the entry when its bitmap is null or recycled (the case
 * isReady marks), and then calls checkLoadCount. It reads loadedCount and totalCount without
 * changing them.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.graphics.Bitmap;

class ProgressTask implements Runnable {
    final FreeItemLoader owner;
    final FreeBitmapEntry loader;
    final int progressOffset;

    ProgressTask(FreeItemLoader theOwner, FreeBitmapEntry theLoader, int progressOffset) {
        this.owner = theOwner;
        this.loader = theLoader;
        this.progressOffset = progressOffset;
    }

    @Override
    public void run() {
        Bitmap bitmap = this.loader.getBitmap();
        boolean isReady = false;
        if (bitmap == null || bitmap.isRecycled()) {
            isReady = true;
        }

        // Clears the selection when a selected item exists and either it shows this entry's source
        // index or hasSelection returns true.
        if (this.owner.backgroundController != null && this.owner.backgroundController.getSelectedItem() != null && (this.loader.index == this.owner.backgroundController.getSelectedItem().getSourceIndex() || this.owner.backgroundController.hasSelection())) {
            this.owner.backgroundController.clearSelection();
        }

        // Progress runs from progressOffset to 100: an offset of 20 with loadedCount 2 and
        // totalCount 5 gives 20 + 3/5 * 80 = 68, and mode 0 leads to setProgress(false, 68).
        this.owner.handler.updateProcess((int) ((float) this.progressOffset + ((float) this.owner.loadedCount + 1.0F) / (float) this.owner.totalCount * (float) (100 - this.progressOffset)), 0);
        if (isReady) {
            this.owner.removeEntry(this.loader);
        }

        this.owner.checkLoadCount();
    }
}
