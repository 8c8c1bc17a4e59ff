/*
 * Completion callback for the cloud sticker model load; it does nothing when run.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import io.reactivex.functions.Action;

class CloudModelDoneAction implements Action {
    CloudModelDoneAction(final CloudStickerPanel cloudStickerPanel) {
    }
    
    @Override
    public void run() {
    }
}
