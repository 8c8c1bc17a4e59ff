/*
 * Adds a url and a storage code, which default to empty and 7.
 */
package com.jalralin.collagemaker.model.stickermodel;

public abstract class CloudStickerModel extends BaseStickerModel {
    protected String url;
    protected int storage;

    {
        url = "";
        storage = 7;
    }
}
