package com.jalralin.collagemaker.photoproc.crop;

/**
 * A setBitmapState call held back until the view has been laid out.
 */
class BitmapStateRunnable implements Runnable {
    final ImageViewTouchBase view;
    final BitmapState bitmapState;
    final boolean resetSupp;

    /**
     * Holds the arguments so that a posted call runs later with the same values.
     */
    BitmapStateRunnable(ImageViewTouchBase view, BitmapState bitmapState, boolean resetSupp) {
        this.view = view;
        this.bitmapState = bitmapState;
        this.resetSupp = resetSupp;
    }

    @Override
    public void run() {
        this.view.setBitmapState(this.bitmapState, this.resetSupp);
    }
}
