/*
 * Error callback for the cloud sticker model load.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import com.jalralin.baseutils.fileutils.LogUtils;

import io.reactivex.functions.Consumer;

class CloudModelErrorHandler implements Consumer {
    CloudModelErrorHandler(final CloudStickerPanel cloudStickerPanel) {
    }
    
    @Override
    public void accept(final Object error) {
        // RxJava passes a Throwable to error consumers, so the cast holds. The error is only
        // logged, and the grid stays as it was.
        LogUtils.logError("CloudStickerPanel", "构建云端贴纸模型抛出异常", (Throwable)error);
    }
}
