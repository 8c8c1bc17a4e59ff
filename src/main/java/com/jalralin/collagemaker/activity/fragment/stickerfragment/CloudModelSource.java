/*
 * Builds the cloud sticker model list when subscribed and emits it once.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.os.Bundle;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class CloudModelSource implements ObservableOnSubscribe<List<BaseStickerModel>> {
    final Bundle bundle;
    final CloudStickerPanel panel;
    
    CloudModelSource(final CloudStickerPanel panel, final Bundle bundle) {
        this.panel = panel;
        this.bundle = bundle;
    }
    
    /**
     * Runs on whichever thread the subscription is scheduled on. It emits exactly one list and
     * then completes.
     */
    @Override
    public void subscribe(final ObservableEmitter<List<BaseStickerModel>> emitter) {
        LogUtils.log("CloudStickerPanel", "initCloudStickerModel start...");
        // The saved state must be restored before the list is prepared, so the list is built from
        // the restored state.
        this.panel.restoreFromBundle(this.bundle);
        this.panel.prepareStickerList();
        emitter.onNext(this.panel.stickerList);
        emitter.onComplete();
    }
}
