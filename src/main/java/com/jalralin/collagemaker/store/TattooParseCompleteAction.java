/*
 * Rx completion action that tells the tattoo sticker callback that parsing has finished, and skips
 * the call when no callback was given.
 */
package com.jalralin.collagemaker.store;

import io.reactivex.functions.Action;

final class TattooParseCompleteAction implements Action {
    final TattooStickerLoader.TattooStickerCallback callback;

    TattooParseCompleteAction(TattooStickerLoader.TattooStickerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TattooStickerLoader.TattooStickerCallback callback = this.callback;
        if (callback != null) {
            callback.onFinish();
        }
    }
}
