/*
 * Creates emoji models from an id and recent models from a Uri by setting protected fields that
 * same-package code can reach.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.net.Uri;

public class StickerModelFactory {
    /**
     * stickerId holds a drawable resource id, which DimensionUtils.getResourceUri resolves later.
     */
    public static EmojiStickerModel createEmojiModel(int stickerId) {
        EmojiStickerModel model = new EmojiStickerModel();
        model.stickerId = stickerId;
        return model;
    }

    /**
     * Only uri is set; stickerId stays 0.
     */
    public static RecentStickerModel createRecentModel(Uri uri) {
        RecentStickerModel model = new RecentStickerModel();
        model.uri = uri;
        return model;
    }
}
