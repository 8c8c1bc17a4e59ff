package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.os.Bundle;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;

import java.util.List;

class CloudModelSource implements d.b.d_2<List<BaseStickerModel>> {
    final Bundle bundle;
    final CloudStickerPanel panel;
    
    CloudModelSource(final CloudStickerPanel panel, final Bundle bundle) {
        this.panel = panel;
        this.bundle = bundle;
    }
    
    @Override
    public void a(final d.b.c_2<List<BaseStickerModel>> emitter) {
        LogUtils.log("CloudStickerPanel", "initCloudStickerModel start...");
        this.panel.restoreFromBundle(this.bundle);
        this.panel.refreshStickerList();
        emitter.a(this.panel.stickerList);
        emitter.b();
    }
}
