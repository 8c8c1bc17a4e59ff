/*
 * Rx success consumer for tattoo sticker parsing. It logs success, then hands the parsed ItemGroup
 * to the callback, skipping the call when either the callback or the group is null. The success
 * message is logged even when the group is null.
 */
package com.jalralin.collagemaker.store;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.store.catalog.ItemGroup;

import io.reactivex.functions.Consumer;

final class TattooParseSuccessConsumer implements Consumer {
    final TattooStickerLoader.TattooStickerCallback callback;

    TattooParseSuccessConsumer(TattooStickerLoader.TattooStickerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object value) {
        ItemGroup itemGroup = (ItemGroup) value;
        LogUtils.log("TattooStickerParser", "parserTattooSticker success");
        TattooStickerLoader.TattooStickerCallback callback = this.callback;
        if (callback != null && itemGroup != null) {
            callback.onSuccess(itemGroup);
        }
    }
}
