package com.jalralin.collagemaker.activity.fragment.stickerfragment;

/**
 * Completion needs no extra work beyond what the consumer does.
 */
class CloudModelDoneAction implements d.b.d.a_2 {
    CloudModelDoneAction(final CloudStickerPanel cloudStickerPanel) {
    }
    
    @Override
    public void run() {
    }
}
