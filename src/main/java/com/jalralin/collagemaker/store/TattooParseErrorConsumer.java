/*
 * Rx error consumer for tattoo sticker parsing. It logs the failure and its throwable under the
 * TattooStickerParser tag, then passes the error on to the callback when one is set.
 */
package com.jalralin.collagemaker.store;

import com.jalralin.baseutils.fileutils.LogUtils;

import io.reactivex.functions.Consumer;

final class TattooParseErrorConsumer implements Consumer {
    final TattooStickerLoader.TattooStickerCallback callback;

    TattooParseErrorConsumer(TattooStickerLoader.TattooStickerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object value) {
        Throwable error = (Throwable) value;
        LogUtils.logError("TattooStickerParser", "parserTattooSticker failed:", error);
        TattooStickerLoader.TattooStickerCallback callback = this.callback;
        if (callback != null) {
            callback.onError(error);
        }
    }
}
